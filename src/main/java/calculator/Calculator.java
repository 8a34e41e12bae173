/*
 * Runs a four-function calculator in an AWT window, with one memory slot. The constructor builds a
 * keypad whose buttons all report to actionPerformed, which picks a handler by button name. Digits
 * and the dot extend the display text, which is parsed into operand1 until an operator is chosen
 * and into operand2 after it. An operator key or = runs calculate, which applies the pending
 * operator, keeps the result in operand1 and sets isNewOperand so the next key starts a fresh
 * number. Operators apply strictly left to right: 2 + 3 * 4 = gives 20.0, not 14.
 */
package calculator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.math.BigInteger;

import javax.swing.JOptionPane;

/**
 * The frame listens to its own window and button events, so all input arrives through the methods
 * below; the fields hold the whole calculator state between key presses.
 */
public class Calculator extends Frame implements WindowListener, ActionListener { 
    
    /**
     * Fixed pixel size of the frame; setResizable(false) keeps it at this size.
     */
    private final int WIDTH = 250; 
    private final int HEIGHT = 210; 
    /**
     * Shows the number being typed or the last result; its text is also the source from which the
     * number being built is parsed.
     */
    private TextField display;
    /**
     * Shows the stored memory value after sM and is emptied by cM.
     */
    private Label memoryLabel;
    /**
     * Left operand, and after each calculate the running result that the next operator works on.
     */
    private double operand1;
    /**
     * Right operand, typed after an operator; calculate sets it back to 0.
     */
    private double operand2;
    private double memory;
    private double result;
    /**
     * True once the current number has a dot; it blocks a second dot and makes setOperand keep the
     * text instead of parsing it as an integer.
     */
    private boolean isDotSet = false;
    /**
     * True when the next digit must replace the display instead of extending it, as after an
     * operator, =, rM or C.
     */
    private boolean isNewOperand = false;
    /**
     * Pending operator; null means typed digits go to operand1, otherwise to operand2.
     */
    private Operation operator = null;

    /**
     * Builds the window, adds every button with this frame as its listener, then resets the state
     * so the display shows 0.
     */
    public Calculator() {
        
        setTitle("Calculator");
        setSize(WIDTH, HEIGHT);   // initial size
        setResizable(false);

        setLayout(new BorderLayout());

        // GridLayout fills cells left to right and top to bottom in add order, so the order of the
        // add calls below fixes each key's place; the last row has four keys.
        Panel keypad = new Panel(new GridLayout(5, 5));
        ExtButton b;

        // 1st row --------------------------------------------
        b = new ExtButton("btn7", "7");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
     
        b = new ExtButton("btn8", "8");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btn9", "9");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnDivide", "/");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        // BUTTON THAT APPEARS MERELY FOR CENTERING PURPOSES --------
        b = new ExtButton("btnEmpty1", "");
        // Its name has no case in actionPerformed, so an event from it does nothing.
        b.setVisible(false);
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        //-------------------------------------------------------//        
       
        // 2nd row --------------------------------------------
        b = new ExtButton("btn4", "4");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
     
        b = new ExtButton("btn5", "5");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btn6", "6");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnTimes", "*");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        // BUTTON THAT APPEARS MERELY FOR CENTERING PURPOSES --------
        b = new ExtButton("btnEmpty2", "");
        b.setVisible(false);
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        //-------------------------------------------------------//
        
        // 3rd row --------------------------------------------
        b = new ExtButton("btn1", "1");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
     
        b = new ExtButton("btn2", "2");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btn3", "3");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnMinus", "-");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        // BUTTON THAT APPEARS MERELY FOR CENTERING PURPOSES --------
        b = new ExtButton("btnEmpty3", "");
        b.setVisible(false);
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        //-------------------------------------------------------//
        
        // 4th row --------------------------------------------
        b = new ExtButton("btn0", "0");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
     
        b = new ExtButton("btnSign", "+/-");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnDot", ".");
        b.setForeground(Color.blue);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnPlus", "+");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnEqual", "=");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        // 5th row --------------------------------------------
        b = new ExtButton("btnClear", "C");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
     
        b = new ExtButton("btnMemStore", "sM");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnMemRecall", "rM");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        b = new ExtButton("btnMemClear", "cM");
        b.setForeground(Color.red);
        b.addActionListener(this);
        keypad.add(b);
        
        // north panel --------------------------------------------    
        
        display = new TextField();
        display.setEditable(false);
        display.setBackground(Color.white);
        
        memoryLabel = new Label();
        memoryLabel.setBackground(Color.white);

        // The text field goes on top, the memory label in the middle and the keypad at the bottom.
        add(display, BorderLayout.NORTH);
        add(memoryLabel, BorderLayout.CENTER);
        add(keypad, BorderLayout.SOUTH);

        setVisible(true);
        addWindowListener(this);
        
        // This must run after display exists, because setOperand writes to it. The field is still
        // empty here, so it shows "0" and sets operand1 to 0.
        clear();

    } 
    
    // Window Events ------------------->>>>>>
    public void windowClosing(WindowEvent e) {
        // Ends the whole JVM with status 0 when the window's close box is used.
        System.exit(0);
    }

    /**
     * The remaining window events need no action, but WindowListener requires each method.
     */
    public void windowIconified(WindowEvent e) { }

    public void windowOpened(WindowEvent e) { }

    public void windowClosed(WindowEvent e) { }

    public void windowDeiconified(WindowEvent e) { }

    public void windowActivated(WindowEvent e) { }

    public void windowDeactivated(WindowEvent e) { }
    
    // button events -----------------------------------------------------------> 
    @Override
    public void actionPerformed(ActionEvent e) {
        
        // Every listener added in this class is on an ExtButton, so the cast holds for these
        // events.
        ExtButton button = (ExtButton)e.getSource();
        String name = button.getName();  
        // The case labels match the first argument passed to each ExtButton in the constructor;
        // the hidden spacer keys fall through to default.
        switch (name){
            case "btnDot":
                setDot();
                break;
            case "btn9":
                setOperand(9);
                break;
            case "btn8":
                setOperand(8);
                break;          
            case "btn7":
                setOperand(7);
                break;
            case "btn6":
                setOperand(6);
                break;
            case "btn5":
                setOperand(5);
                break;              
            case "btn4":
                setOperand(4);
                break;
            case "btn3":
                setOperand(3);
                break;
            case "btn2":
                setOperand(2);
                break;          
            case "btn1":
                setOperand(1);
                break;
            case "btn0":
                setOperand(0);
                break;   
            case "btnMinus":
                setOperation(Operation.MINUS);
                break;   
            case "btnPlus":
                setOperation(Operation.PLUS);
                break; 
            case "btnDivide":
                setOperation(Operation.DIVIDE);
                break; 
            case "btnTimes":
                setOperation(Operation.TIMES);
                break; 
            case "btnSign":
                changeSign();
                break;
            case "btnMemStore":
                storeMemory();
                break;
            case "btnMemRecall":
                recallMemory();
                break;
            case "btnMemClear":
                clearMemory();
                break;
            case "btnClear":
                clear();
                break;
            case "btnEqual":
                getResult();
                break;
            default:
                break;
        }
    }
    
    /**
     * Appends one digit to the number being typed and stores the parsed value in whichever operand
     * is active. Example: display "12", no operator, digit 3 gives "123" and operand1 = 123.0.
     */
    private void setOperand(int value){

        // After an operator or a result the old text is discarded first, so the digit starts a new
        // number.
        if (isNewOperand){
            display.setText("");
            isNewOperand = false;
        }


        if (operator == null){
            String s = display.getText() + String.valueOf(value);
            // Once a dot is typed, the text is kept as it is, because BigInteger would reject the dot
            // and "2.0" must survive.
            if (!isDotSet){
                // Parsing through BigInteger drops leading zeros, so "0" followed by 7 shows "7".
                BigInteger i = new BigInteger(s);
                display.setText(i.toString());
            }else{
                display.setText(s);
            }
            operand1 = Double.valueOf(display.getText());
        }else{
            // Same steps as above, but the value goes to operand2 because an operator is pending.
            String s = display.getText() + String.valueOf(value);
            if (!isDotSet){
                BigInteger i = new BigInteger(s);
                display.setText(i.toString());
            }else{
                display.setText(s);
            }
            operand2 = Double.valueOf(display.getText());
        }
    }
    
    /**
     * Settles any pending operation first, so chained keys act on the running result, then records
     * the new operator; the next digit starts operand2 on a cleared display.
     */
    private void setOperation(Operation o) {
        calculate();
        operator = o;
        isNewOperand = true;
    }
    
    public enum Operation {
        PLUS, MINUS, TIMES, DIVIDE;

        /**
         * Applies the operator to x and y in that order, so MINUS and DIVIDE give x - y and x / y.
         */
        double eval(double x, double y) {
            switch (this) {
                case PLUS:   return x + y;
                case MINUS:  return x - y;
                case TIMES:  return x * y;
                case DIVIDE: return x / y;
            }
            
            // The switch statement is not treated as exhaustive, so the method needs this throw to
            // compile; each of the four constants returns above it.
            throw new AssertionError("Unknown operator: " + this);
        }
    }
    
    /**
     * Applies the pending operator to operand1 and operand2, or, with none pending, takes operand1
     * as the result. Either way it clears the operator and the dot flag and marks the next digit
     * as new. Example: operand1 6, PLUS, operand2 4 gives 10.0 in result and operand1.
     */
    private double calculate(){
    if (operator != null){
        // Dividing by zero shows an error dialog and resets everything through clear(), which sets
        // result to 0, so operand1 becomes 0 too.
        if (operand2 == 0  && operator == Operation.DIVIDE){
            JOptionPane.showMessageDialog(null, "Division by Zero Exception!", "Exception", JOptionPane.ERROR_MESSAGE);
            clear();
        }else{
            result = operator.eval(operand1, operand2);
        }
        // The result becomes the left operand of any following operator, as in 6 + 4 - 3 giving
        // 7.0.
        operand1 = result;
        operand2 = 0;
    }else{
        result = operand1;     }

    operator = null;
    isDotSet = false;
    isNewOperand = true;
    return result;
    }
    
    /**
     * Shows the result in Double form, so 6 + 4 = displays "10.0".
     */
    private void getResult(){
        result = calculate();
        display.setText(Double.toString(result));
    }
    
    /**
     * Resets operands, operator and result but not the memory value.
     */
    private void clear(){
        operand1 = 0;
        operand2 = 0;
        operator = null;
        result = 0;
        // The display is emptied and the next number may take a dot again.
        isDotSet = false;
        isNewOperand = true;
        // With isNewOperand true, this empties the display, writes "0" and sets operand1 to 0
        // since the operator is null.
        setOperand(0);
    }  
    
    private void changeSign(){
        // A number still being typed keeps its digits and only flips its sign, so a next digit
        // extends "-5" and not "-5.0".
        String typed = display.getText();
        typed = typed.startsWith("-") ? typed.substring(1) : "-" + typed;
        // With an operator pending, this negates operand2, the number taking input.
        if (operator == null){
            // The stored operand is negated and shown in Double form, e.g. 5 is shown as "-5.0";
            // that text stays only for a number that is not being typed.
            operand1 = operand1 * (-1);
            display.setText(Double.toString(operand1));
        }else{
            operand2 = operand2 * (-1);
            display.setText(Double.toString(operand2));
        }
        // While a number is being typed, the Double text is replaced by the typed digits with the
        // sign flipped.
        if (!isNewOperand){
            display.setText(typed);
        }

    }
    
    /**
     * Saves operand1, which after = or an operator holds the running result, and shows it in the
     * label.
     */
    private void storeMemory(){
        memory = operand1;
        refreshMemoryContent(true);
    }
    
    /**
     * Puts the memory value on the display and into the active operand; actionPerformed ignores
     * the returned value.
     */
    private double recallMemory(){
        display.setText(Double.toString(memory));
        if (operator == null){
            operand1 = memory;
        }else{
            operand2 = memory;
        }
        // The recalled value stands like a result, so the next digit or dot starts a new number.
        isDotSet = false;
        isNewOperand = true;

        return memory;
    }
    
    /**
     * Zeroes the stored value and empties the label, so no "M" marker remains.
     */
    private void clearMemory(){
        memory = 0;
        memoryLabel.setText("");
    }
    
    /**
     * With true the label shows the stored value, e.g. memory 12.5 gives "M(12.5)"; with false it
     * shows only "M". Only true is passed in this class.
     */
    private void refreshMemoryContent(boolean showMemoryContent){
        if (showMemoryContent){
            memoryLabel.setText("M(" + Double.toString(memory) +  ")");
        }else{
            memoryLabel.setText("M");
        } 
    }
    
    /**
     * Adds a decimal point to the number being typed, once per number.
     */
    private void setDot(){
        if(!isDotSet){
            // One dot per number; calculate() clears the flag.
            // After an operator or a result, the dot starts a new number at "0.".
            if (isNewOperand){
                setOperand(0);
            }
            // The operand is not updated here; the next digit reparses the whole text, e.g. "12."
            // followed by 5 gives 12.5.
            display.setText(display.getText() + ".");
            isDotSet = true;
        }
    }
    
}
