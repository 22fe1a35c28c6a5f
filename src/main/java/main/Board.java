package main;

/**
 * The position a game is played on: the squares, side to move, castling rights, en passant
 * target and the two move counters that a FEN holds.
 */
class Board {
    /**
     * Indexed [column][row], column 0 being file a and row 0 being rank 1. A square holds a FEN
     * piece letter, or '\0' when empty.
     */
    char[][] squares = new char[8][8];
    char activeColor;
    boolean whiteKingside;
    boolean whiteQueenside;
    boolean blackKingside;
    boolean blackQueenside;
    /**
     * null when there is no target; read back as "-".
     */
    String enPassant;
    int halfMove;
    int fullMove;

    /**
     * Class constructor
     * Sets up the standard starting position, white to move
     */
    Board() {
        String back = "RNBQKBNR";
        for (int c = 0; c <= 7; c++) {
            squares[c][0] = back.charAt(c);
            squares[c][1] = 'P';
            squares[c][6] = 'p';
            squares[c][7] = Character.toLowerCase(back.charAt(c));
        }
        activeColor = 'w';
        whiteKingside = true;
        whiteQueenside = true;
        blackKingside = true;
        blackQueenside = true;
        enPassant = null;
        halfMove = 0;
        fullMove = 1;
    }

    char getSquare(int column, int row) {
        return squares[column][row];
    }

    void setSquare(int column, int row, char piece) {
        squares[column][row] = piece;
    }

    char getActiveColor() {
        return activeColor;
    }

    void setActiveColor(char color) {
        activeColor = color;
    }

    boolean isWhiteKingsideCastleAvailable() {
        return whiteKingside;
    }

    boolean isWhiteQueensideCastleAvailable() {
        return whiteQueenside;
    }

    boolean isBlackKingsideCastleAvailable() {
        return blackKingside;
    }

    boolean isBlackQueensideCastleAvailable() {
        return blackQueenside;
    }

    boolean anyCastlingAvailable() {
        return whiteKingside || whiteQueenside || blackKingside || blackQueenside;
    }

    /**
     * Removes one castling right of "white" or "black"
     */
    void CantKingsideCastle(String color) {
        if (color.equals("white")) {whiteKingside = false;}
        if (color.equals("black")) {blackKingside = false;}
    }

    void CantQueensideCastle(String color) {
        if (color.equals("white")) {whiteQueenside = false;}
        if (color.equals("black")) {blackQueenside = false;}
    }

    String getEnPassant() {
        if (enPassant == null) {return "-";}
        return enPassant;
    }

    void setEnPassant(String square) {
        enPassant = square;
    }

    int getHalfMove() {
        return halfMove;
    }

    void setHalfMove(int number) {
        halfMove = number;
    }

    void incrementHalfMove() {
        halfMove++;
    }

    void resetHalfMove() {
        halfMove = 0;
    }

    int getFullMove() {
        return fullMove;
    }

    void setFullMove(int number) {
        fullMove = number;
    }
}
