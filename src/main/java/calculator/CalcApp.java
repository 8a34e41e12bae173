/*
 * Starts the program by building a Calculator, whose constructor opens the window.
 */
package calculator;

public class CalcApp {
    
    public static void main(String[] args) {
        
        new Calculator();
        
    } 
    
}
