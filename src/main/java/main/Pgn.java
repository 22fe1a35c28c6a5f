/*
 * Reads a PGN file into whitespace-separated tokens, cuts them into one slice per game and runs a
 * fresh Game on each slice. markPgn finds where a game starts: either a top-level "1." or a [FEN
 * tag. The fenMark field carries across calls so that the first "1." after a FEN tag is not taken
 * as a new game. That "1.", any later numbered token or a "*" turns fenMark off again.
 */
package main;

import java.io.File;
import java.util.LinkedList;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Pgn {
    boolean fenMark = false;

    LinkedList<String> tokens = new LinkedList<String>();
    
    Pgn(){

    }
    
    void fenMarkOn() {
        fenMark = true;
    }
    
    void fenMarkOff() {
        fenMark = false;
    }
    
    boolean getFenMark() {
        return fenMark;
    }
    
        void parsePgn(File filename, Ui ui, boolean gui) {
        
        // readInFile appends to tokens, which then serves as the remaining input.
        tokens = readInFile(filename);
        
        LinkedList<String> shortList;
        
        int startMark = 0;
        int endMark = 0;
        int gameSize;
        shortList = new LinkedList<String>();
        int thisgame = 0;

        // Each round removes one game from the front of tokens, so markPgn(0) searches only what
        // is left.
        while (tokens.size() > 0) {
            startMark = markPgn(0);
            // No game start is left, so the remaining tokens hold no game.
            if (startMark < 0) break;
            endMark = markPgn(startMark + 1);
            gameSize = endMark - startMark;
            
            if (!gui) {
                if (gameSize > 0 || thisgame > 0) System.out.println("Game #"+ (thisgame + 1));
            }
            // With no later start, the game runs to the end: 50 tokens with startMark 10 give 40.
            if (gameSize < 0) {
                gameSize = tokens.size() - startMark;
            }
            
            // parse data up to first '1.'.
            if (thisgame == 0) {
                // Only the first game drops the header tokens before its start; for later games
                // those tokens were taken by the previous slice.
                for(int i = 0; i < startMark; i++) tokens.removeFirst();
            }
            
            for (int i = 0; i < gameSize; i++) shortList.add(tokens.removeFirst());

            Game game = new Game();
            game.doOneGame(shortList, ui, gui);
            
            shortList.clear();
            thisgame++;
        }
    }
    
        /**
         * Returns the index of the next game start from formerMark on, or -1. Brace, parenthesis
         * and bracket states are flags, not counts: each is set on an opener before the checks and
         * cleared on a closer after them.
         */
        int markPgn(int formerMark) {
        String s;
        boolean curvedignore = false;
        boolean curlyignore = false;
        boolean squareignore = false;
        boolean threedots = false;
        boolean asterisk = false;
        boolean fenMode = false;
        boolean fenStart = false;
        Pattern num = Pattern.compile("^\\d+\\..*");
        Matcher numMatch;

        boolean moveOne = false;
        boolean fenTag = false;
        
        for (int i = formerMark; i < tokens.size(); i++) {
            threedots = false;
            s = tokens.get(i);
   
    // toggle ignoring words inside certain symbols
                if (s.contains("{")) curlyignore = true;
                if (s.contains("(")) curvedignore = true;
                if (s.contains("[")) squareignore = true;
 
                if (s.contains("*")) asterisk = true;
                if (s.contains("...")) threedots = true;
                
                numMatch = num.matcher(s);
                moveOne = s.startsWith("1."); 
                fenTag = s.startsWith("[FEN"); 
                
                // A [FEN tag is returned as a start at once and sets fenMark, so the slice begins
                // with the tag that doOneGame reads.
                if(fenTag) {
                    fenStart = true;
                    fenMarkOn();
                }                 
 
                fenMode = getFenMark();
                
                if(moveOne && !curlyignore && !curvedignore && !squareignore) {
                    // In FEN mode, or on a token containing "...", a "1." is not a start and only
                    // ends FEN mode.
                    if (!fenMode && !threedots) return i;
                    else fenMarkOff();
                }

                if (numMatch.matches() && !curlyignore && !curvedignore) fenMarkOff();
                
                if (asterisk && !curlyignore && !curvedignore) {
                  asterisk = false;
                  fenMarkOff();
                }
                if (fenStart) {
                  fenMarkOn(); return i;
                }

                if (s.contains("}")) curlyignore = false;
                if (s.contains(")")) curvedignore = false;
                if (s.contains("]")) squareignore = false;

        }
        return -1;
    }
    
    /**
     * Splits on Scanner's default whitespace delimiter and reads the file as ISO-8859-1. On any
     * exception the message goes to standard error and the tokens read so far are returned.
     */
    LinkedList<String> readInFile(File filename) {
        try {
            Scanner scanner = new Scanner(filename, "ISO-8859-1");
            
            while( scanner.hasNext() ){
                tokens.add(scanner.next());
                
            }
            scanner.close();
        }
        catch(Exception e) {
            System.err.println("Caught Exception: " + e.getMessage());
        }
        return tokens;
    }
    
}
