package main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;

/**
 * The window's open action: a Gui registered with its Ui converts a file into the text area
 */
class GuiTest {
    @Test
    void openedFileShowsItsFens() throws Exception {
        Ui ui = new Ui();
        Gui gui = new Gui();
        ui.setGui(gui);
        ui.openTheFile(new File("src/test/resources/games.pgn"), true);
        String expected = Files.readString(Path.of("src/test/resources/games.txt"))
            .replaceAll("Game #\\d+\n", "");
        assertEquals(expected, gui.text.getText());
    }
}
