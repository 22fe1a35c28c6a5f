package main;

import java.io.File;

/**
* Entry point of the app
* The app tests for user command-line
* inputs and displays appropriate messages
* and choices to user
*/
public class Ui {
    Gui window;

    void openTheFile(File file, boolean gui) {
        Pgn pgn = new Pgn();
        pgn.parsePgn(file, this, gui);
    }

    public static void main(String[] args) {
        boolean gui = true;
        // "-cli" without a file name does nothing. Any other first argument prints usage and skips
        // the GUI.
        if (args. length > 0) {
            if (args[0].equals("-cli")) {
                gui = false;
                if (args. length > 1) {
                    File argFile = new File(args[1]);
                    Ui ui = new Ui();
                    ui.openTheFile(argFile, gui);
                }
            } else {
                System.out.println("For Gui: java -jar pgn2fen.jar");
                System.out.print("For Cli: java -jar ");
                System.out.println("pgn2fen.jar -cli NameofPgnFile.pgn");
                gui = false;
            }
        }
        if (gui) {
            Ui ui = new Ui();
            Gui window = new Gui();
            window.myMain(ui);
        }
    }

    void setGui(Gui window) {
        this.window = window;
    }

    void append(String s) {
        // window is assigned only by setGui; calling this before that throws NullPointerException.
        window.doAppend(s);
    }

}
