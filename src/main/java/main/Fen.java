/*
 * Renders the current Board as FEN text: piece placement rank by rank from the eighth down, then
 * side to move, castling rights, en passant target, halfmove clock and fullmove number. Without
 * gui the text is built in a string, printed and appended to the static fenList; with gui each
 * piece is appended to the Ui as it is produced.
 */
package main;

import java.util.ArrayList;

/**
 * Writes the board as FEN text, either into a string kept in fenList and printed, or straight to
 * the Ui when gui is set.
 */
public class Fen {
    String fen;
    /**
     * Static, so every Fen instance adds to the same list; Move.doMove makes a fresh Fen on each
     * call, yet all positions collect here in order.
     */
    private static ArrayList<String> fenList = new ArrayList<String>();
    
    public static ArrayList<String> getFenList() {
        return fenList;
    }
    
    void getBoard(Board board, Ui ui, boolean gui) {
        // x counts consecutive empty squares on the current rank; any character that is not a
        // letter or digit counts as empty, including the '\0' that Game writes when it clears the
        // board.
        int x = 0;
        String result = "";
        for(int j = 7; j >= 0; j--) {
            for(int i = 0; i <= 7; i++) {
                char c = board.getSquare(i, j);
                if(!Character.isLetterOrDigit(c)) x++;
                if (x == 0) {
                    if (!gui) result = result + c;
                    else ui.append(Character.toString(c));
                }
                else if(x <= 7 && Character.isLetterOrDigit(c)) {
                    if (!gui) result = result + x;
                    else ui.append(Integer.toString(x));
                    if (!gui) result = result + c;
                    else ui.append(Character.toString(c));
                    x = 0;
                }
                else if(i == 7) {
                    if (!gui) result = result + x;
                    else ui.append(Integer.toString(x));
                }
            }
            x = 0;
            if (j>0) {
                if (!gui) result = result + '/';
                else ui.append("/");
            }
        }
        if (!gui) result = result + " " + board.getActiveColor() + " ";
        else ui.append(" " + board.getActiveColor() + " ");
        if (board.isWhiteKingsideCastleAvailable()) {
            if (!gui)  result = result + 'K';
            else ui.append("K" );
        }
        if (board.isWhiteQueensideCastleAvailable()) {
            if (!gui) result = result + 'Q';
            else ui.append("Q");
        }
        if (board.isBlackKingsideCastleAvailable()) {
            if (!gui) result = result + 'k';
            else ui.append("k");
        }
        if (board.isBlackQueensideCastleAvailable()) {
            if (!gui) result = result + 'q';
            else ui.append("q");
        }
        // Writes '-' only when no castling right is left, as FEN requires.
        if(!board.anyCastlingAvailable()) { 
            if (!gui) result = result + '-';
            else ui.append("-");
        }
        if (!gui) {
            result = result + " " + board.getEnPassant();
            result = result + " " + board.getHalfMove();
            result = result + " " + board.getFullMove();
        }
        else {
            ui.append(" " + board.getEnPassant());
            ui.append(" " + board.getHalfMove());
            ui.append(" " + board.getFullMove());
            ui.append("\n");
        }
        if (!gui) System.out.println(result);
        fenList.add(result);
    }
}
