package main;

/**
* Class to hold information about and parse each half move
* in an SAN (PGN) chess game
*/
class Ply {
    /**
    * Reference to the current Board (position)
    * which will transform with each move
    */
    Board b;
    /**
    * Flags for capture, check, promotion
    * Initialized with "false"
    */
    boolean capture;
    boolean check;
    boolean promotion;
    /**
     * Columns and rows are zero-based board indexes, with column 0 being file a and row 0 being
     * rank 1. The origin fields stay -1 until the source square is known, and once known they
     * limit which piece may be chosen.
     */
    int origin_column;
    int d_column;
    int origin_row;
    int d_row;
    /**
     * Compared against "white" and "black"; with any other value pieceLetter returns 'I' for the
     * mover's pieces.
     */
    String color;
    String san;
    char empty;

    /**
    * Class constructor
    * The "empty" variable is the null char which gets
    * set as the empty board square
    */
    Ply(Board board) {
        b = board;
        capture = false;
        check = false;
        promotion = false;
        origin_column = -1;
        origin_row = -1;
        d_column = -1;
        d_row = -1;
        empty = '\0';
    }

    /**
    * Method to convert PGN column letter to array index
    */
    int ColumnLettertoNumber(char input) {
        int column;
        if (input == 'a') {column = 0;}
        else if (input == 'b') {column = 1;}
        else if (input == 'c') {column = 2;}
        else if (input == 'd') {column = 3;}
        else if (input == 'e') {column = 4;}
        else if (input == 'f') {column = 5;}
        else if (input == 'g') {column = 6;}
        else if (input == 'h') {column = 7;}
        else {column = -1;}
        return column;
    }

    /**
    * Method to parse and move a piece
    */
    void pieceMove() {
        String lSan;
        // Drops the 'x' so captures share the layouts below: "Nxf3" becomes "Nf3", and "Nbxd2"
        // becomes "Nbd2".
        if (capture) {
            if (san.charAt(1) == 'x') {
                lSan = san.charAt(0) + san.substring(2);
            } else {
                lSan = san.charAt(1) + san.substring(3);
                lSan = san.charAt(0) + lSan;
            }
        } else {
            lSan = san;
        }
        // A digit at index 2 means no disambiguation, as in "Nf3": column 5, row 2. A trailing '+'
        // or '#' is never read.
        if (Character.isDigit(lSan.charAt(2))) {
            d_column = ColumnLettertoNumber(lSan.charAt(1));
            d_row = lSan.charAt(2) - '0';
            d_row = d_row - 1;
        } else {
            // Rank disambiguation, as in "N1d2": origin_row 0, destination column 3, row 1.
            if (Character.isDigit(lSan.charAt(1))) {
                origin_row = lSan.charAt(1) - '0';
                origin_row = origin_row - 1;
                d_column = ColumnLettertoNumber(lSan.charAt(2));
                d_row = lSan.charAt(3) - '0';
                d_row = d_row - 1;
            } else {
                // File disambiguation, as in "Nbd2": origin_column 1.
                origin_column = ColumnLettertoNumber(lSan.charAt(1));
                d_column = ColumnLettertoNumber(lSan.charAt(2));
                d_row = lSan.charAt(3) - '0';
                d_row = d_row - 1;
            }
        }
        char lc = lSan.charAt(0);
        char piece = pieceLetter(color, lc, true);
        // Letters other than B, N, Q, R and K move nothing.
        if (lc == 'B') {bishopMove(piece);}
        if (lc == 'N') {knightMove(piece);}
        if (lc == 'Q') {queenMove(piece);}
        if (lc == 'R') {rookMove(piece);}
        if (lc == 'K') {kingMove(piece);}
    }

    /**
    * Method to translate PGN piece letter
    * to appropriate FEN piece letter depending
    * on color of piece (case upper or lower)
    */
    char pieceLetter(String origColor, char input, boolean same) {
        // 'I' is returned for an unrecognised piece letter. same=false gives the opponent's
        // letter, used for enemy pawns, rooks, bishops and queens.
        char letter = 'I';
        String color;
        if (same) {
            color = origColor;
        } else {
            if (origColor.equals("white")) {
                color = "black";
            } else {
                color = "white";
            }
        }
        if (color.equals("white")) {
            if (input == 'P') {letter = 'P';}
            else if (input == 'B') {letter = 'B';}
            else if (input == 'N') {letter = 'N';}
            else if (input == 'R') {letter = 'R';}
            else if (input == 'Q') {letter = 'Q';}
            else if (input == 'K') {letter = 'K';}
        }
        if (color.equals("black")) {
            if (input == 'P') {letter = 'p';}
            else if (input == 'B') {letter = 'b';}
            else if (input == 'N') {letter = 'n';}
            else if (input == 'R') {letter = 'r';}
            else if (input == 'Q') {letter = 'q';}
            else if (input == 'K') {letter = 'k';}
        }
        return letter;
    }

    /**
    * Method to parse and move a pawn
    */
    void pawnMove(String thisEP) {
        char placePiece = empty;
        // Pawn SAN starts with the file, so the origin column is known; the origin row is found by
        // the helpers below.
        origin_column = ColumnLettertoNumber(san.charAt(0));
        // In "exd5" the destination letter is at index 2 and the digit at index 3; in "e4" the
        // digit is at index 1.
        if (capture) {
            d_row = san.charAt(3) - '0';
            d_row = d_row - 1;
            d_column = ColumnLettertoNumber(san.charAt(2));
            if (!promotion) {
                placePiece = pawnMoveWithCapture(thisEP);
            }
        } else {
            d_row = san.charAt(1) - '0';
            d_row = d_row - 1;
            d_column = origin_column;
            if (!promotion) {
                placePiece = pawnMoveNoCapture();
            }
        }
        // Promotion overrides the helper result and sets origin_row itself.
        if (promotion) {placePiece = pawnPromotion();}
        setTheSquare(placePiece);
    }

    /**
    * Method for pawn promotion
    * Checks for promotion piece on last move
    * and substitutes that piece for the pawn
    */
    char pawnPromotion() {
        char promoted_fen = empty;
        char promoted_pgn;
        if (capture) {
            // Reads both "e8=Q" and "e8Q", and for captures both "exd8=Q" and "exd8Q".
            if (san.charAt(4) == '=') {
                promoted_pgn = san.charAt(5);
            } else {
                promoted_pgn = san.charAt(4);
            }
        } else {
            if (san.charAt(2) == '=') {
                promoted_pgn = san.charAt(3);
            } else {
                promoted_pgn = san.charAt(2);
            }
        }
        // A promotion onto row 7 comes from row 6 (white); otherwise it lands on row 0 from row 1
        // (black).
        if (d_row == 7) {origin_row = 6;} else {origin_row = 1;}
        promoted_fen = pieceLetter(color, promoted_pgn, true);
        return promoted_fen;
    }

    /**
    * Method to resolve a non-capturing pawn move
    * Also adjusts enpassant
    */
    char pawnMoveNoCapture() {
        char first_letter = san.charAt(0);
        if (color.equals("white")) {
            // Scans from the square behind the destination toward the mover's side. The origin_row
            // guard keeps the first pawn met, the one nearest the destination, so origin_row must
            // still be -1 here.
            for (int j = (d_row - 1); j >= 1; j--) {
                char c = b.getSquare(origin_column, j);
                if (c == 'P' && origin_row < 0) {origin_row = j;}
            }
        } else {
            for (int j = (d_row + 1); j <= 7; j++) {
                char c = b.getSquare(origin_column, j);
                if (c == 'p' && origin_row < 0) {origin_row = j;}
            }
        }
        char p = pieceLetter(color, 'P', true);
        // A two-square advance stores the skipped square with a 1-based rank. e2-e4 gives steps -2
        // and "e3"; e7-e5 gives steps 2 and "e6".
        int steps = origin_row - d_row;
        if (steps == 2 || steps == -2) {
            int enpassant_row;
            if (steps == -2) {
                enpassant_row = 3;
            } else {
                enpassant_row = 6;
            }
            String ep = Character.toString(first_letter).concat(Integer.toString(enpassant_row));
            b.setEnPassant(ep);
        }
        d_column = origin_column;
        return p;
    }

    /**
    * Method to resolve a capturing pawn move
    * Also resolves enpassant pawn capture
    */
    char pawnMoveWithCapture(String ep) {
        char p = ' ';
        char pawn = pieceLetter(color, 'P', true);
        char opawn = pieceLetter(color, 'P', false);
        int add;
        int epp;
        // White captures from one row below the destination and takes en passant onto row 5 (rank
        // 6). Black captures from one row above and takes en passant onto row 2.
        if (color.equals("white")) {
            add = -1;
            epp = 5;
        } else {
            add = 1;
            epp = 2;
        }
        // The capturing pawn stands on its own file one row behind the destination; if it is not
        // there, p stays a space.
        char c = b.getSquare(origin_column, d_row+add);
        if (c == pawn) {
            p = pawn;
            origin_row = d_row+add;
        }
        // substring(2,4) is the destination square, such as "d6". The pawn taken en passant sits
        // on the destination column, one row behind it.
        if (d_row == epp && san.substring(2,4).equals(ep)) {
            char d = b.getSquare(d_column, d_row+add);
            if (d == opawn) {b.setSquare(d_column, d_row+add, empty);}
        }
        return p;
    }

    /**
    * Methods to Castle King-side and Queen-side
    */
    void castleKingside() {
        castle("kingside");
    }
    void castleQueenside() {
        castle("queenside");
    }
    /**
     * The board changes only if the king is on column 4 and the rook is on column 7 (kingside) or
     * 0 (queenside) of the home row. This colour's castling rights are removed in every case.
     */
    void castle(String side) {
        boolean kingside = false;
        char rook = pieceLetter(color, 'R', true);
        char king = pieceLetter(color, 'K', true);
        if (side.equals("kingside")) {kingside = true;}
        int row;
        if (color.equals("white")) {row = 0;} else {row = 7;}
        if (kingside) {
            if (rook == b.getSquare(7,row) && king == b.getSquare(4,row)) {
                    b.setSquare(4, row, empty);
                    b.setSquare(5, row, rook);
                    b.setSquare(6, row, king);
                    b.setSquare(7, row, empty);
            }
        } else {
            if (rook == b.getSquare(0,row) && king == b.getSquare(4,row)) {
                    b.setSquare(0, row, empty);
                    // Queenside also empties column 1, the b-file square the rook passes.
                    b.setSquare(1, row, empty);
                    b.setSquare(2, row, king);
                    b.setSquare(3, row, rook);
                    b.setSquare(4, row, empty);
            }
        }
        b.CantKingsideCastle(color);
        b.CantQueensideCastle(color);
    }

    /**
    * Method to parse and move a king
    */
    void kingMove(char piece) {
        // Only one king per colour is expected, so its origin comes from a full board scan rather
        // than from the SAN.
        for (int c = 0; c <= 7; c++) {
            for (int r = 0; r <= 7; r++) {
                if (piece == b.getSquare(c, r)) {
                    origin_column = c;
                    origin_row = r;
                }
            }
        }
        // Any king move removes both castling rights.
        b.CantKingsideCastle(color);
        b.CantQueensideCastle(color);
        setTheSquare(piece);
    }

    /**
    * Method to parse and move a knight
    */
    void knightMove(char piece) {
        // The first knight that qualifies sets both origin fields; checkSquaresOK then rejects
        // every other square, so later offsets cannot replace it.
        isAble(piece, d_column, d_row, 1, 2);
        isAble(piece, d_column, d_row, 2, 1);
        isAble(piece, d_column, d_row, -1, 2);
        isAble(piece, d_column, d_row, -2, 1);
        isAble(piece, d_column, d_row, 1, -2);
        isAble(piece, d_column, d_row, 2, -1);
        isAble(piece, d_column, d_row, -1, -2);
        isAble(piece, d_column, d_row, -2, -1);
        setTheSquare(piece);
    }

    /**
    * Method to parse and move a rook
    */
    void rookMove(char piece) {
        straightLineMove(piece);
        // Must follow the search, since it reads the origin column just found. Any rook leaving
        // column 0 or 7, on any row, clears that side's right.
        rookMoveDisableCastling();
        setTheSquare(piece);
    }

    /**
    * Method to parse and move a bishop (diagonally)
    */
    void bishopMove(char piece) {
        diagonalMove(piece);
        setTheSquare(piece);
    }

    /**
    * Method to parse and move a queen
    */
    void queenMove(char piece) {
        // Diagonals are searched first; once a queen is accepted, checkSquaresOK keeps the
        // straight lines from replacing it.
        diagonalMove(piece);
        straightLineMove(piece);
        setTheSquare(piece);
    }

    /**
    * Method to search for the piece along the four straight lines
    * (up, down, left, right) from the destination square
    */
    void straightLineMove(char piece) {
        boolean nAble =true;
        boolean sAble =true;
        boolean wAble =true;
        boolean eAble =true;
        // Each direction walks outward from the destination and stops at the first occupied
        // square, whether that square holds the piece or blocks the line.
        for (int i = 1; i <= 7; i++) {
            if (nAble) {nAble = isAble(piece, d_column, d_row, 0, i);}
            if (sAble) {sAble = isAble(piece, d_column, d_row, 0, i * -1);}
            if (eAble) {eAble = isAble(piece, d_column, d_row, i, 0);}
            if (wAble) {wAble = isAble(piece, d_column, d_row, i * -1, 0);}
        }
    }

    /**
    * Method to search for the piece along the four diagonals
    * from the destination square
    */
    void diagonalMove(char piece) {
        boolean nwAble =true;
        boolean neAble =true;
        boolean seAble =true;
        boolean swAble =true;
        for (int i = 1; i <= 7; i++) {
            if (neAble) {neAble = isAble(piece, d_column, d_row, i, i);}
            if (swAble) {swAble = isAble(piece, d_column, d_row, i * -1, i * -1);}
            if (nwAble) {nwAble = isAble(piece, d_column, d_row, i * -1, i);}
            if (seAble) {seAble = isAble(piece, d_column, d_row, i, i * -1);}
        }
    }

    /**
    * Method to move a piece found on a square to the destination square
    * and store the "empty" value (default == '\0' or null char) on the origin square
    */
    void setTheSquare(char piece) {
        // A piece landing on a home corner has taken the rook there, or the rook had already
        // left, so that side can no longer castle towards it.
        if (d_row == 0 || d_row == 7) {
            String side = "white";
            if (d_row == 7) {side = "black";}
            if (d_column == 0) {b.CantQueensideCastle(side);}
            if (d_column == 7) {b.CantKingsideCastle(side);}
        }
        // The destination is written before the origin is emptied.
        b.setSquare(d_column, d_row, piece);
        b.setSquare(origin_column, origin_row, empty);
    }

    /**
    * Method to check the square at the given offset from a square:
    * records it as origin if it holds the moving piece, and returns
    * false once the search in that direction must stop
    */
    boolean isAble(char piece, int c, int r, int addC, int addR) {
        boolean possible = true;
        int dci = c + addC;
        int dri = r + addR;
        // Off-board offsets leave possible true; every later step in that direction is also off
        // board, so nothing more is read.
        if (dci <= 7 && dri <= 7 && dri >= 0 && dci >= 0) {
            char nextSquare = b.getSquare(dci, dri);
            // A matching piece that fails the disambiguation test counts as a blocker.
            if (piece == nextSquare && checkSquaresOK(dci, dri)) {
                if (!movePutsKingInCheck(dci, dri)) {
                    origin_column = dci;
                    origin_row = dri;
                    possible = false;
                }
            } else {
                if (nextSquare != empty) {
                    possible = false;
                }
            }
        }
        return possible;
    }

    /**
    * Method to check if the row and column of a square
    * match the already known origin row and column, if any
    */
    boolean checkSquaresOK(int column, int row) {
        boolean rowOK = false;
        boolean columnOK = false;
        // A negative origin value means unknown and accepts any square.
        if (origin_column < 0) {
            columnOK = true;
        } else {
            if (origin_column == column) {
                columnOK = true;
            } else {
                columnOK = false;
            }
        }
        if (origin_row < 0) {
            rowOK = true;
        } else {
            if (origin_row == row) {
                rowOK = true;
            } else {
                rowOK = false;
            }
        }
        return (rowOK && columnOK);
    }

    /**
    * Method to disable castling if a rook moves
    */
    void rookMoveDisableCastling() {
        if (origin_column == 0) {b.CantQueensideCastle(color);}
        if (origin_column == 7) {b.CantKingsideCastle(color);}
    }

    /**
    * Method to check if a column/row value is off the board
    */
    boolean offBoard(int dci, int dri) {
        boolean ob;
        if (dci <= 7 && dri <= 7 && dri >= 0 && dci >= 0) {
            ob  = false;
        } else {
            ob = true;
        }
        return ob;
    }

    /**
    * Method to see what is between a king and a threatening
    * bishop, rook, or queen
    */
    boolean clearToPieces(int pieces, char piece,
    int c, int r, int colAdd, int rowAdd) {
        char oqueen = pieceLetter(color, 'Q', false);
        boolean offTheBoard = false;
        boolean ret = false;
        int column = c + colAdd;
        int row = r + rowAdd;
        offTheBoard = offBoard(column, row);
        // Off the board ends the walk. Empty squares and the named piece let it continue, and the
        // opposing queen counts only when pieces is 2, the attacker side.
        if (offTheBoard) {return ret;};
        char pieceOnSquare = b.getSquare(column, row);
        if (pieceOnSquare == empty) {ret = true; return ret;}
        if (pieceOnSquare == piece) {ret = true; return ret;}
        if (pieceOnSquare == oqueen && pieces == 2) {ret = true; return ret;}
        return ret;
    }

    /**
    * Method to make sure a piece is in a specific place
    */
    boolean isPiece(char piece, int c, int r, int cAdd, int rAdd) {
        int dci = c + cAdd;
        int dri = r + rAdd;
        boolean found;
        // There is no bounds check; callers pass only squares already known to be on the board.
        char nextSquare = b.getSquare(dci, dri);
        if (nextSquare == piece) {found = true;} else {found = false;}
        return found;
    }

    /**
    * Method to see if moving a certain piece puts the king in check
    */
    boolean movePutsKingInCheck(int ocolumn, int orow) {
        // Stops at the first of the eight directions that reports a pin.
        boolean ret = wayKingCheck(ocolumn, orow, 1, -1);
        if (!ret) {ret = wayKingCheck(ocolumn, orow, 1, 0);}
        if (!ret) {ret = wayKingCheck(ocolumn, orow, 1, 1);}
        if (!ret) {ret = wayKingCheck(ocolumn, orow, 0, -1);}
        if (!ret) {ret = wayKingCheck(ocolumn, orow, 0, 1);}
        if (!ret) {ret = wayKingCheck(ocolumn, orow, -1, -1);}
        if (!ret) {ret = wayKingCheck(ocolumn, orow, -1, 0);}
        if (!ret) {ret = wayKingCheck(ocolumn, orow, -1, 1);}
        return ret;
    }

    /**
    * Method to determine ability to move
    * based on the King not in check
    */
    boolean wayKingCheck(int ocolumn, int orow, int cMult, int rMult) {
        // Pin test for one direction. Walking from the origin, the own king must be reached over
        // empty squares. Walking the opposite way, an opposing rook (straight line), bishop
        // (diagonal) or queen must be reached.
        char king = pieceLetter(color, 'K', true);
        char orook = pieceLetter(color, 'R', false);
        char obishop = pieceLetter(color, 'B', false);
        char oqueen = pieceLetter(color, 'Q', false);
        boolean clearToKing = true;
        boolean kingFound = false;
        int pieces = 1;
        char piece = king;
        for (int i = 1; i <= 7; i++) {
            if (clearToKing) {clearToKing= clearToPieces(pieces, piece, ocolumn, orow, i * cMult, i * rMult);}
            if (!kingFound && clearToKing) {kingFound= isPiece(piece, ocolumn, orow, i * cMult, i * rMult);}
        }
        // No clear line to the king in this direction means no pin.
        if (!kingFound) {return false;}
        boolean clearToThreat = true;
        boolean threatFound = false;
        cMult = cMult * -1;
        rMult = rMult * -1;
        char other;
        // The walk now points from the origin away from the king.
        if (cMult == 0 || rMult == 0) {other = orook;} else {other = obishop;}
        pieces = 2;
        for (int i = 1; i <= 7; i++) {
            if (kingFound && clearToThreat && !threatFound) {
                clearToThreat= clearToPieces(pieces, other, ocolumn, orow, i * cMult, i * rMult);
                if (clearToThreat) {threatFound = isPiece(oqueen, ocolumn, orow, i * cMult, i * rMult);}
                if (clearToThreat && !threatFound) {threatFound = isPiece(other, ocolumn, orow, i * cMult, i * rMult);}
            }
        }
        boolean threat= false;
        // The last step checks the destination, so a move that stays on the line is not treated as
        // exposing the king.
        if (clearToThreat && kingFound) {threat = checkThreat(other, ocolumn, orow, cMult, rMult);}
        return threat;
    }

    /**
    * Method to see if a way to the King is threatened
    */
    boolean checkThreat(char oppo, int ocolumn, int orow, int cMult, int rMult) {
        boolean threat = false;
        char king = pieceLetter(color, 'K', true);
        char oqueen = pieceLetter(color, 'Q', false);
        // distance is how far the first opposing slider on the line stands from the king. It stays
        // -1 when there is none, and then the second loop does not run.
        int distance = -1;
        int kC = -1;
        int kR = -1;
        for (int c = 0; c <= 7; c++) {
            for (int r = 0; r <= 7; r++) {
                if (king == b.getSquare(c, r)) {
                    kC = c;
                    kR = r;
                }
            }
        }
        for (int i = 1; i <= 7; i++) {
            if (!offBoard(kC + i * cMult, kR + i * rMult)) {
                if (distance < 0) {
                    if (isPiece(oppo, kC, kR, i * cMult, i * rMult)) {distance = i;}
                    if (isPiece(oqueen, kC, kR, i * cMult, i * rMult)) {distance = i;}
                }
            }
        }
        for (int i = 1; i <= distance; i++) {
            if (!offBoard(kC + i * cMult, kR + i * rMult)) {
                int hc = kC + i * cMult;
                int hr = kR + i * rMult;
                if (!threat) {
                    // The destination lies between king and attacker, or on the attacker itself,
                    // so the line stays blocked or the attacker is taken: no check.
                    if (hc == d_column && hr == d_row) {return false;}
                }
                if (isPiece(oppo, kC, kR, i * cMult, i * rMult)) {threat = true;}
                if (isPiece(oqueen, kC, kR, i * cMult, i * rMult)) {threat = true;}
            }
        }
        return threat;
    }
}
