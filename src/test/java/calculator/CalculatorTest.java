/*
 * Tests the calculator end to end through its real window. Each test starts the program, finds the
 * showing Calculator frame, and presses keys by component name on the AWT event thread. It then
 * reads the text field and label back to check the display and the memory indicator. One test runs
 * main in a child JVM to check that closing the window ends the process.
 */
package calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

// Drives the window as the program builds it: keys are found by component name and pressed on
// the AWT event thread, and the display and memory label are read back from the window.
public class CalculatorTest {
    
    /**
     * The showing Calculator window for the current test; every key lookup and read starts from
     * it.
     */
    private Frame frame;

    @Before
    public void start() throws Exception {
        CalcApp.main(new String[0]);
        frame = showingCalculator();
    }

    @After
    public void dispose() throws Exception {
        // Every window is disposed, dialogs included, so the next test's search for a showing
        // Calculator cannot pick up an earlier one.
        EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    @Test
    public void startShowsZeroAndEmptyMemory() throws Exception {
        assertEquals("Calculator", frame.getTitle());
        assertEquals("0", display());
        assertEquals("", memoryLabel());
    }

    @Test
    public void digitsDropTheLeadingZero() throws Exception {
        // Typing 0 then 7 gives "7", not "07": the first digit replaces the initial zero.
        press("btn0 btn7");
        assertEquals("7", display());
        press("btn1 btn2");
        assertEquals("712", display());
    }

    @Test
    public void dotIsTakenOncePerNumber() throws Exception {
        press("btn2 btnDot btn5");
        assertEquals("2.5", display());
        press("btnDot btn1");
        assertEquals("2.51", display());
        // After clearing, the dot starts a fresh number as "0.", so 5 + .5 = 5.5.
        press("btnClear btn5 btnPlus btnDot btn5");
        assertEquals("0.5", display());
        press("btnEqual");
        assertEquals("5.5", display());
    }

    @Test
    public void operatorsWorkOutThePendingOperation() throws Exception {
        // Pressing times first works out 2 + 3 = 5, then 5 * 4 = 20; operators run left to right,
        // with no precedence.
        press("btn2 btnPlus btn3 btnTimes btn4 btnEqual");
        assertEquals("20.0", display());
        press("btn9 btnMinus btn4 btnEqual");
        assertEquals("5.0", display());
        press("btn7 btnDivide btn2 btnEqual");
        assertEquals("3.5", display());
    }

    @Test
    public void divisionByZeroShowsDialogAndClears() throws Exception {
        press("btn5 btnDivide btn0");
        // The dialog is modal, so "=" is pressed without waiting for it to return.
        ExtButton equal = key("btnEqual");
        EventQueue.invokeLater(() -> click(equal));
        Dialog dialog = null;
        // Polls up to 100 times at 100 ms, about ten seconds, for a showing dialog titled
        // "Exception".
        for (int i = 0; i < 100 && dialog == null; i++) {
            Thread.sleep(100);
            for (Window w : Window.getWindows()) {
                if (w instanceof Dialog && w.isShowing() && "Exception".equals(((Dialog) w).getTitle())) {
                    dialog = (Dialog) w;
                }
            }
        }
        JOptionPane pane = (JOptionPane) find(dialog, c -> c instanceof JOptionPane);
        assertEquals("Division by Zero Exception!", pane.getMessage());
        JButton ok = (JButton) find(pane, c -> c instanceof JButton);
        // Clicking OK on the event thread closes the modal dialog, so the following reads see the
        // cleared display.
        EventQueue.invokeAndWait(ok::doClick);
        assertEquals("0.0", display());
        press("btn2 btnPlus btn3 btnEqual");
        assertEquals("5.0", display());
    }

    @Test
    public void clearResetsTheNumberBeingTyped() throws Exception {
        press("btn1 btn2 btn3 btnClear");
        assertEquals("0", display());
        press("btn4 btnPlus btn1 btnEqual");
        assertEquals("5.0", display());
        press("btn2 btnDot btn5 btnClear btn7 btnDot btn5");
        assertEquals("7.5", display());
    }

    @Test
    public void signNegatesTheNumber() throws Exception {
        press("btn5 btnSign");
        assertEquals("-5", display());
        press("btn2");
        assertEquals("-52", display());
        press("btnPlus btn3 btnEqual");
        assertEquals("-49.0", display());
        // Sign acts only on the number being typed: 5 + (-3) = 2.
        press("btn5 btnPlus btn3 btnSign");
        assertEquals("-3", display());
        press("btnEqual");
        assertEquals("2.0", display());
    }

    @Test
    public void memoryIsStoredRecalledAndCleared() throws Exception {
        press("btn2 btnDot btn5 btnMemStore");
        assertEquals("M(2.5)", memoryLabel());
        press("btnPlus btnMemRecall");
        assertEquals("2.5", display());
        press("btnEqual");
        assertEquals("5.0", display());
        press("btnMemClear");
        assertEquals("", memoryLabel());
        press("btnMemRecall");
        assertEquals("0.0", display());
        // Memory was cleared, so recall gives 0.0. Recall also starts a new number, so the later
        // digits replace it and a dot is accepted again.
        press("btn1 btnDot btnMemRecall btn7 btnDot btn5");
        assertEquals("7.5", display());
    }

    @Test
    public void closingTheWindowEndsTheProgram() throws Exception {
        // Uses the java launcher of the running runtime, with the same class path, so the child
        // can load both the program and this class.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
                CalculatorTest.class.getName()).inheritIO().start();
        // Passes only if the child ends within 60 s with code 0. The child's main returns 1 after
        // 30 s, so it passes only if the close itself ends the process.
        assertTrue(p.waitFor(60, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
    }

    // Run in a child JVM by closingTheWindowEndsTheProgram: starts the program and closes its
    // window as a window manager would. Exits with 1 if the program is still running.
    public static void main(String[] args) throws Exception {
        CalcApp.main(args);
        // Posting WINDOW_CLOSING to the system queue delivers the same event a window manager
        // sends when its close box is used.
        Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(
                new WindowEvent(showingCalculator(), WindowEvent.WINDOW_CLOSING));
        Thread.sleep(30000);
        System.exit(1);
    }

    private static Frame showingCalculator() throws Exception {
        // A one-element array lets the lambda hand back its result. If several frames match, the
        // last one wins; if none shows, null is returned.
        Frame[] found = new Frame[1];
        EventQueue.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof Calculator && f.isShowing()) {
                    found[0] = f;
                }
            }
        });
        return found[0];
    }

    private ExtButton key(String name) {
        // Takes the first component, in depth-first order, whose name matches, and casts it to
        // ExtButton.
        return (ExtButton) find(frame, c -> name.equals(c.getName()));
    }

    private void press(String names) throws Exception {
        for (String name : names.split(" ")) {
            ExtButton b = key(name);
            // invokeAndWait lets each press finish before the next starts, so later reads see all
            // of its effects.
            EventQueue.invokeAndWait(() -> click(b));
        }
    }

    private static void click(ExtButton b) {
        // The event is delivered straight to the button's listeners, with the label as its action
        // command.
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    private String display() throws Exception {
        String[] text = new String[1];
        // The first text field found in the window is taken as the display.
        EventQueue.invokeAndWait(() -> text[0] = ((TextField) find(frame, c -> c instanceof TextField)).getText());
        return text[0];
    }

    private String memoryLabel() throws Exception {
        String[] text = new String[1];
        EventQueue.invokeAndWait(() -> text[0] = ((Label) find(frame, c -> c instanceof Label)).getText());
        return text[0];
    }

    /**
     * Pre-order depth-first search: a container is tested before its children. Returns null when
     * nothing matches.
     */
    private static Component find(Container parent, Predicate<Component> match) {
        for (Component c : parent.getComponents()) {
            if (match.test(c)) {
                return c;
            }
            if (c instanceof Container) {
                Component inner = find((Container) c, match);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }
    
}
