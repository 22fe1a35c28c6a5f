/*
 * Tests the command-line path: each test redirects standard output, runs Ui.main with "-cli" and a
 * file name, and checks the printed lines. Games written by a test go into a temporary directory,
 * and lastFen keeps only the final printed line, so a test needs only the position after the last
 * move read.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the terminal start, Ui.main with -cli, and reads what it prints
 */
class UiTest {
    @TempDir
    Path dir;

    static String[] runCli(String fileName) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Ui.main(new String[] {"-cli", fileName});
        } finally {
            // Restored in finally so a throwing main still leaves later tests printing to the real
            // console.
            System.setOut(out);
        }
        // split drops trailing empty strings, so output ending in a newline gives no empty last
        // element; empty output gives one element, "".
        return printed.toString().split("\n");
    }

    /**
     * Every call writes the same game.pgn, overwriting the game of an earlier call in the same
     * test.
     */
    String lastFen(String pgn) throws Exception {
        Path file = dir.resolve("game.pgn");
        Files.writeString(file, pgn);
        String[] lines = runCli(file.toString());
        return lines[lines.length - 1];
    }

    @Test
    void printsEveryFenUnderItsGame() throws Exception {
        String expected = Files.readString(Path.of("src/test/resources/games.txt"));
        // The newline is added back because the split above removed the file's final one.
        assertEquals(expected, String.join("\n", runCli("src/test/resources/games.pgn")) + "\n");
    }

    @Test
    void gamesFromFenTagKeepCastlingClockAndMoveNumber() {
        String[] lines = runCli("src/test/resources/from-fen.pgn");
        assertEquals(String.join("\n",
            "Game #1",
            "4k3/8/8/b7/8/2N5/4NP2/4K2R b K - 1 10",
            "8/3k4/8/b7/8/2N5/4NP2/4K2R w K - 2 11",
            "8/3k4/8/b7/5P2/2N5/4N3/4K2R b K f3 0 11",
            "8/8/4k3/b7/5P2/2N5/4N3/4K2R w K - 1 12",
            "8/8/4k3/b7/5P2/2N5/4N3/5RK1 b - - 2 12",
            "8/8/3k4/b7/5P2/2N5/4N3/5RK1 w - - 3 13",
            "Game #2",
            "2kr4/6P1/8/8/8/8/8/4K3 w - - 4 41",
            "2kr2Q1/8/8/8/8/8/8/4K3 b - - 0 41",
            "2k3r1/8/8/8/8/8/8/4K3 w - - 0 42"), String.join("\n", lines));
    }

    @Test
    void promotesWithoutEqualsSign() throws Exception {
        // Black's rook left h8 on move 2, so only "q" remains for black while white keeps "KQ";
        // the pawn move resets the half-move count to 0.
        assertEquals("rnbqkbnQ/ppppppp1/6r1/8/8/P7/1PPPPP1P/RNBQKBNR b KQq - 0 6",
            lastFen("1. g4 h5 2. gxh5 Rh6 3. a3 Rg6 4. h6 Rg5 5. h7 Rg6 6. h8Q *"));
    }

    @Test
    void twoDashesEndTheMovesRead() throws Exception {
        // The expected position is the one after 1... e5, so nothing after the dashes is played.
        assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/8/PPPP1PPP/RNBQKBNR w KQkq e6 0 2",
            lastFen("1. e4 e5 2. -- Nf6 3. d4 *"));
    }

    @Test
    void oneTokenClosesNestedVariations() throws Exception {
        // The token d5)) carries both closing parentheses, and only the main line's 2. Nf3 is
        // applied.
        assertEquals("rnbqkbnr/pppp1ppp/8/4p3/4P3/5N2/PPPP1PPP/RNBQKB1R b KQkq - 1 2",
            lastFen("1. e4 e5 (1... c5 2. Nf3 (2. c3 d5)) 2. Nf3 *"));
    }

    @Test
    void fileWithoutGameStartPrintsNothingAndEnds() throws Exception {
        // Any printed line would make the last line non-empty.
        assertEquals("", assertTimeoutPreemptively(Duration.ofSeconds(10),
            () -> lastFen("[Event \"x\"]\n1... e5 2. Nf3 Nc6 *\n")));
    }

    @Test
    void missingFileIsReported() {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setErr(new PrintStream(printed, true));
        String[] lines;
        try {
            lines = runCli(new File(dir.toFile(), "none.pgn").getPath());
        } finally {
            System.setErr(err);
        }
        // Nothing goes to standard output; the report goes to standard error instead.
        assertEquals("", String.join("", lines));
        assertTrue(printed.toString().startsWith("Caught Exception: "));
        assertTrue(printed.toString().contains("(No such file or directory)"));
    }
}
