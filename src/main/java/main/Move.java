/*
 * Holds one numbered pair of SAN moves and applies it to the shared Board. doMove plays the white
 * ply and then the black ply, each through implementMove and each followed by a FEN line.
 * implementMove classifies the SAN text, passes the square changes to a Ply, and then updates the
 * halfmove clock.
 */
package main;

class Move {
    int move_number;
    String white_move;
    String black_move;

    Move(int move_num, String white_mov, String black_mov) {
        move_number = move_num;
        white_move = white_mov;
        black_move = black_mov;
    }
    
    String getBlackMove() {
        return black_move;
    }
        
    String getWhiteMove() {
        return white_move;
    }
        
    int getMoveNumber() {
        return move_number;
    }
    
    /**
     * Sets the full-move number and side to move for after this ply, from fm, the board's full
     * move before the pair: after white, fm with black to move; after black, fm + 1 with white to
     * move.
     */
    String getAndSetMove(int number, String color, Board board, int fm, Ply ply, boolean gui) {
        String plyString;
        if (!gui && getMoveNumber() != number) System.out.println("Error implementing move");

        if(color.equals("white")) {
            plyString = getWhiteMove();
            ply.san = plyString;

            board.setFullMove(fm);
            board.setActiveColor('b');
            ply.color="white";
            
        }
        else if (color.equals("black")) {            
            plyString = getBlackMove();
            ply.san = plyString;
            board.setFullMove(fm + 1);
            board.setActiveColor('w');
            ply.color="black";
            
        }
        else {
           plyString = "Error";
        }
        return plyString;
        
    }
    

    /**
     * getAndSetMove sets side to move and fullmove first. The old en passant target is then saved
     * and cleared, so it can be passed to a pawn move but is gone after any other ply.
     */
    void implementMove(int number, String color, int fm, Board board, boolean gui) {
        Ply ply = new Ply(board);
        
        boolean increment_halfmove = true;
        boolean capture = false;
        boolean check = false;
        boolean promotion = false;
        boolean castle_queenside = false;
        boolean castle_kingside = false;
        boolean pawn_move = false;
        String plyString;

        plyString = getAndSetMove(number, color, board, fm, ply, gui);
        String thisEP = board.getEnPassant();
        board.setEnPassant(null);

        // figure out move_type
        // first check if any obvious
        if(plyString.contains("x")) capture = true;
        if(plyString.contains("+")) check = true;
        
        if (plyString.contains("=")) promotion = true;
        if (plyString.equals("O-O")) castle_kingside =true;
        if (plyString.equals("O-O+")) castle_kingside =true;
        if (plyString.equals("O-O-O")) castle_queenside = true;
        if(plyString.equals("O-O-O+")) castle_queenside = true; 
        // A move starting with a lowercase file letter is a pawn move, since pieces use capitals
        // and castling uses 'O'. A trailing letter marks promotion without '=', as in e8Q, or one
        // place earlier when '+' follows, as in e8Q+.
        if (plyString.charAt(0) >= 'a' && plyString.charAt(0) <='h') {
            pawn_move = true;
            if(Character.isLetter(plyString.charAt(plyString.length() -1))) promotion = true;
            if(check && Character.isLetter(plyString.charAt(plyString.length()-2))) promotion = true;
        }


        if (promotion) ply.promotion = true;
        if(capture) ply.capture = true;
        // Captures and pawn moves reset the halfmove clock and any other ply increments it,
        // matching the FEN halfmove count.
        if (capture) increment_halfmove = false;
        
        if (pawn_move) {
            ply.pawnMove(thisEP);
            increment_halfmove = false;
        }
        else if (castle_kingside) ply.castleKingside();
        else if (castle_queenside) ply.castleQueenside();
        else ply.pieceMove();
        
        if (increment_halfmove) board.incrementHalfMove();
        else board.resetHalfMove(); 
    }
    
    void doMove(int moves, boolean endsBlack, boolean startsBlack, boolean last, Board board, boolean gui, Ui ui) {
        Fen f = new Fen();
        // Read once before both plies, so black's ply stores exactly this value plus one.
        int fullMove = board.getFullMove();
        String color;

        // Skips the white ply only for the first Move of a game that starts on black.
        if(startsBlack && moves <= 1) {
                startsBlack = false;
            }
            else {
                color = "white";
                implementMove(moves, color, fullMove, board, gui);
                f.getBoard(board, ui, gui);
            }
            // The black ply is played unless this is the last group and the game ends on white.
            if (endsBlack || !last) {
                color = "black";
                implementMove(moves, color, fullMove, board, gui);
                f.getBoard(board, ui, gui);
            } 
    }
    
}
