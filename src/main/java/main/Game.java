/*
 * Turns the tokens of one PGN game into successive positions on its Board. doOneGame drops
 * comments, variations, tags, annotations and results, presets the board from a [FEN tag through
 * dealWithFen, and splits move numbers glued to moves. initializeGame removes repeated move
 * numbers and works out whether play starts and ends on black. initializeMoves then groups the
 * list by threes (number, white, black) into Move objects, each of which updates the board and
 * writes FEN through the ui and gui fields set in doOneGame.
 */
package main;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Game {
    Board board = new Board();
    Ui ui;
    boolean gui;
    
    Game () {
        
    }
    
    void setBoard(String fen, String activeColor, String castlingAvailability, String enPassant, String halfMove, String fullMove) {
        // set board for game
        board.setEnPassant(enPassant);
        // Only the first character of the colour field is kept; parseInt throws
        // NumberFormatException if a clock field holds no digits.
        board.setActiveColor(activeColor.charAt(0));
        board.setFullMove(Integer.parseInt(fullMove));
        board.setHalfMove(Integer.parseInt(halfMove));
        // Each right missing from the field is removed; "-" removes all four.
        if (castlingAvailability.indexOf('K') < 0) board.CantKingsideCastle("white");
        if (castlingAvailability.indexOf('Q') < 0) board.CantQueensideCastle("white");
        if (castlingAvailability.indexOf('k') < 0) board.CantKingsideCastle("black");
        if (castlingAvailability.indexOf('q') < 0) board.CantQueensideCastle("black");
        setBoardFromFen(fen);       
    }
    
    void setBoardFromFen(String fen) {
        int j = 7;
        int i = 0; 
        int n = 0;
        char c;
        char empty = '\0';
        
        // Clears all squares to '\0', which Fen reads as empty because it is not a letter or
        // digit.
        for (int p = 0; p <= 7; p++) {
            for (int q = 0; q <= 7; q++) {
                board.setSquare(p,q, empty);
            }
        }
        for (int k = 0; k < fen.length(); k++){
            c = fen.charAt(k);
            // A digit skips that many squares: for "4P3", i goes to 4, the pawn lands on file 4, i
            // becomes 5, and then 3 brings it to 8.
            if(Character.isDigit(c)) {
                n = Character.getNumericValue(fen.charAt(k));
                if(n == 1) i++;
                else i += n;
            }
            else if (c == '/') {
                j--;
                i = 0;
            }
            else {
                board.setSquare(i, j, c);
                i++;
            }
        }
    }
    
    void initializeGame (LinkedList<String> l, boolean terminated, boolean startsBlack, int twodashes) {
        
        if (l.size() < 1) {
            return;
        }
        
        // loop through full game
        String[] all;
        String[] moveArray = new String[l.size()];
        for (int i=0;i<moveArray.length; i++) moveArray[i] = l.get(i);
        

        Pattern num = Pattern.compile("^\\d+\\..*");
        Matcher numMatch;
        int x = 0;
        int y;
        int g;
        int gg = 0;
        int counter = 0;
        boolean endsBlack;
        boolean repeated = false;

        // drop a move number that repeats the previous move number
        String lastNumber = "";
        String[] deduplicated = new String[moveArray.length];
        for(int z =0;z<moveArray.length;z++) {
           numMatch = num.matcher(moveArray[z]);
            if (numMatch.matches()) {
                // Only the latest number is compared, so ["1.", "e4", "1.", "e5"] loses its second
                // "1." and becomes ["1.", "e4", "e5"].
                if (moveArray[z].equals(lastNumber)) {
                    repeated = true;
                }
                lastNumber = moveArray[z];
            }
            if(!repeated) {
                deduplicated[x++] = moveArray[z];
            }
            else repeated = false;
        }
        for (y=0; y<deduplicated.length; y++) {
            if (deduplicated[y] != null) counter++;
        }
                
        all = new String[counter];
        // deduplicated is filled from the front, so its non-null entries are its first slots; this
        // copies them into an exactly sized array.
        for(g=0;g<deduplicated.length;g++) {
            if (deduplicated[g] != null) {
            all[gg] = deduplicated[g];
            gg++;
            }
        }
        

        endsBlack = getEndsBlack(all.length, startsBlack);


        int moveCount = countMoves(all.length, startsBlack, endsBlack, twodashes);
        
        initializeMoves(all, moveCount, startsBlack, endsBlack);
        

        
    }
    
    /**
     * One Move group per complete triple, plus one for a leading lone black move or a trailing
     * lone white move, minus one once "--" was seen. For ["1.", "e4", "e5", "2.", "Nf3"] the
     * length is 5 and endsBlack is false, so 5/3 + 1 = 2.
     */
    int countMoves(int length, boolean startsBlack, boolean endsBlack, int twodashes) {
        int moves = length/3;
        if (startsBlack || !endsBlack) moves++;

        if (twodashes > 0) moves--;
        return moves;  
    }
    
    /**
     * From white, length 6 gives true and length 5 gives false. From black the list opens with the
     * lone black move, so ["e5", "2.", "Nf3", "Nc6"] (length 4) gives true and length 3 gives
     * false. Any other remainder leaves false.
     */
    boolean getEndsBlack(int length, boolean startsBlack) {
        boolean endsBlack = false;
        
        if(startsBlack) {
            if(length %3 == 1) endsBlack = true;
            else if (length % 3 == 0) endsBlack = false; 
        }
        else {
            if (length % 3 == 0)
                endsBlack = true;
            else if (length % 3 == 2) endsBlack = false;
        }
        return endsBlack;
    }
    
    /**
     * Runs moveCount times, stepping i by 3, and applies each Move as soon as it is built. When
     * the game starts on black, the first group takes all[0] as black alone and sets j to -2, so i
     * = 3 reads white from all[2] and black from all[3].
     */
    void initializeMoves(String[] all, int moveCount, boolean startsBlack, boolean endsBlack) {
        String white;
        String black;
        int j = 0;
        boolean localSb = startsBlack;
        int move_num = 0;
            
        for (int i = 0; i/3+1 <= moveCount; i+=3){
            
            if (!localSb) {
                // An index past the end gives an empty string instead of throwing, so a trailing
                // lone white move gets black = "".
                if (all.length > i+j+1) white = all[i+j+1];
                else white = "";
                if (all.length > i+j+2) black = all[i+j+2];
                else black = "";
            }
            else {
                j = -1;
                black = all[i+j+1];
                white = "";
                localSb = false;
                j--;
            }
            // A group with neither side is skipped and does not use up a number; move_num counts
            // applied groups, not the numbers written in the game.
            if(!white.equals("") || !black.equals("") ) {
                move_num++;
                Move move = new Move(move_num, white, black);
                int nextGroup = i+3;
                boolean last;
                // last marks the group after which no full triple remains, which doMove uses to
                // leave out an absent black move.
                if(nextGroup/3+1 > all.length || nextGroup >= all.length) last = true;
                else last = false;

                move.doMove(move_num, endsBlack, startsBlack, last, board, gui, ui);
            }
        }
    }
    
    /**
     * Reads the six FEN fields after the "[FEN" token at index k, then the first move token after
     * the tag. LinkedList.get throws IndexOutOfBoundsException if the list ends first. Changes to
     * sg stay local.
     */
    boolean dealWithFen(String sg, LinkedList<String> l, int k) {
                // handle FEN board position
                boolean startsBlack = false;
                
                String fen = "";
                String activeColor = "";
                String castlingAvailability = "";
                String enPassant = "";
                String halfMove = "";
                String fullMoveField = "";
                String fullMove = "";
                String firstMove = "";
                String token = "";
                int squiggly = 0;
                int parentheses = 0;
                int square = 0;
                
                int q = k;
                q++;
                fen = l.get(q);
                q++;
                activeColor = l.get(q);
                q++;
                castlingAvailability = l.get(q);
                q++;
                enPassant = l.get(q);
                q++;
                halfMove = l.get(q);
                q++;
                fullMoveField = l.get(q);

                // Finds the first token outside any tag, comment or variation. Openers are counted
                // before the test and closers after it, so a token such as "{note}" that holds
                // both is still skipped.
                boolean searching = true;
                while(searching) {
                q++;
                token = l.get(q);
                if (token.contains("[")) square++;
                if (token.contains("{")) squiggly++;
                if (token.contains("(")) parentheses++;
                if (square <= 0 && parentheses <= 0 && squiggly <=0) {
                    square = 0;
                    squiggly = 0;
                    parentheses = 0;
                    searching = false;
                    firstMove = token;
                }
                if (token.contains("]")) square--;
                if (token.contains("}")) squiggly--;
                if (token.contains(")")) parentheses--;
                }
                
                // Drops the first character, which in a PGN tag value is the opening quote.
                fen = fen.substring(1, fen.length());
                
                fullMove = "";
                for (int i = 0; i < fullMoveField.length(); i++) {
                    if(Character.isDigit(fullMoveField.charAt(i))) fullMove = fullMove + fullMoveField.charAt(i);
                }

                
                // "5...Nf6" splits into ["5", "", "", "Nf6"], more than two parts, so black moves
                // first; "5.e4" gives two parts and stays white.
                String[] split = firstMove.split("\\."); 
                if(split.length > 2) startsBlack = true;
                
                sg = firstMove;
                
                // A bare "5..." splits into just ["5"] because trailing empty strings are removed,
                // so this check catches that case.
                if (sg.contains("...")) {
                    if(sg.charAt(sg.length() - 1) == '.') {
                            startsBlack = true;
                        }
                }
                
                 setBoard(fen, activeColor, castlingAvailability, enPassant, halfMove, fullMove);
                 return startsBlack;
    }
    
    /**
     * Builds ll from move numbers and moves only, then plays it. squiggly, parentheses and square
     * hold the depth inside braces, parentheses and brackets. Openers are counted before
     * ignoreWord judges the token and closers after it, so a token that opens or closes a comment
     * is itself dropped.
     */
    void doOneGame(LinkedList<String> l, Ui uiP, boolean guiP) {
        ui = uiP;
        gui = guiP;
        int size = l.size();
        int squiggly = 0;
        int parentheses = 0;
        int square = 0;
        int twodashes = 0;
        boolean startsBlack = false;
        boolean ignore = false;
        boolean terminated = false;
        boolean nomove = false;
        String sg;
        
        LinkedList<String> ll = new LinkedList<String>();
        
        for (int k = 0; k < size; k++) {
            sg = l.get(k);
            if (sg.startsWith("[FEN")) startsBlack= dealWithFen(sg, l,k);
            if (sg.equals("*")) terminated = true;
            
            if(sg.contains("{")) squiggly++;
            if(sg.contains("(")) parentheses++; 
            if(sg.contains("[")) square++;
            
            // "--" counts only at top level; once counted, ignoreWord drops every later token of
            // this game.
            if (squiggly == 0 && parentheses == 0 && square == 0)
                if (sg.equals("--")) twodashes++;
            ignore = ignoreWord(ignore, sg, twodashes, squiggly, parentheses, square);    
                       
            if(sg.contains("...")) {
                String[] splitString = sg.split("\\.");
                // incomplete line with no move after the dots
                if (splitString.length > 1) sg = splitString[splitString.length - 1];
                else nomove = true;
            }
            if (sg.charAt(0) == '$') nomove = true;
            
            // separate concatenated move numbers
            Pattern r = Pattern.compile("^(\\d+)(\\.)(.+)"); 
            Matcher m = r.matcher(sg);
            if(m.matches()) {
                String[] splitString = sg.split("\\.");
                if (!ignore && !nomove) {
                    ll.add(splitString[0].concat("."));
                    ll.add(splitString[1]);
                }
            }
            else {
                if(!ignore && !nomove) ll.add(sg);
            }        
          
            if (sg.contains("}"))
                squiggly--;
            if (sg.contains(")")) {
                // Counts every ')' in the token, so "e5))" closes two levels, while braces and
                // brackets close one level per token.
                for (int i = 0; i < (sg.length() - sg.replaceAll("\\)", "").length()); i++) {
                    parentheses--;
                }
            }
            if (sg.contains("]")) {
                    square--;
            }            
            if (parentheses < 0)
                parentheses = 0;
            if (squiggly == 0 && parentheses == 0 && square == 0) {
                ignore = false;

            }
            if (sg.equals("1/2-1/2")) ignore = false;
            if (sg.equals("1-0")) ignore = false;
            if (sg.equals("0-1")) ignore = false;
            if (sg.equals("*")) ignore = false; 

            nomove = false;
        }  

        
    initializeGame(ll, terminated, startsBlack, twodashes);
    }
    
    /**
     * Drops anything inside an open brace, parenthesis or bracket, the FEN tag, result tokens,
     * "*", and every token once a top-level "--" was seen. With all depths at zero the earlier
     * decision is reset to false before the later checks.
     */
    boolean ignoreWord(boolean pIgnore, String sg, int twodashes, int squiggly, int parentheses, int square) {
        boolean ignore = pIgnore;

        if (sg.startsWith("[FEN")) ignore = true;
        if (squiggly == 0 && parentheses == 0 && square == 0) ignore = false;
        if (sg.equals("*")) ignore = true;
        if(twodashes > 0) ignore = true;
        if (squiggly>0) ignore = true;
        if (parentheses>0) ignore = true;
        if (square>0) ignore = true;
        
        if (sg.equals("1/2-1/2")) ignore = true;
        if (sg.equals("1-0")) ignore = true;
        if (sg.equals("0-1")) ignore = true;
        return ignore;
    }
    
}
