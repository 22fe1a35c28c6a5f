package main;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import java.awt.BorderLayout;

/**
 * Window of the app: a button to open a PGN file and a text area
 * that shows the FEN of every half move
 */
public class Gui {
    Ui ui;
    /**
     * Made with the Gui, the frame only in myMain, so the text area works without a display
     */
    JTextArea text = new JTextArea(30, 80);

    void myMain(Ui uiP) {
        ui = uiP;
        ui.setGui(this);
        SwingUtilities.invokeLater(() -> showFrame());
    }

    void showFrame() {
        JFrame frame = new JFrame("pgn2fen");
        JButton open = new JButton("Open PGN file");
        // Cancelling the chooser converts nothing.
        open.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            if (chooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
                ui.openTheFile(chooser.getSelectedFile(), true);
            }
        });
        text.setEditable(false);
        frame.add(open, BorderLayout.NORTH);
        frame.add(new JScrollPane(text), BorderLayout.CENTER);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.pack();
        frame.setVisible(true);
    }

    void doAppend(String s) {
        text.append(s);
    }
}
