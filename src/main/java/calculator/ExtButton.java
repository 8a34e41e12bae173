package calculator;

import java.awt.Button;

public class ExtButton extends Button {
    
    public ExtButton(String name, String label) {
        
        // The name is what Calculator.actionPerformed dispatches on; the label is shown on the key.
        super(label);
        setName(name);
        
    }
    
}
