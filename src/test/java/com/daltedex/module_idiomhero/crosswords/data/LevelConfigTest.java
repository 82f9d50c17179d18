/*
 * Checks LevelConfig, which turns a Gson-parsed LevelDataBean into a square grid of WordPiece. The
 * first test uses one hand-written level and checks the id, the grid size, the vertical flip of
 * posy, and which pieces are fixed and which the player places. The second loads every level in
 * the shipped assets file and checks that each grid reads as a crossword made only of that level's
 * idioms.
 */
package com.daltedex.module_idiomhero.crosswords.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/** The word map built from a level bean, and the shipped levels as solvable crosswords. */
public class LevelConfigTest {

    @Test
    public void buildsFlippedGridWithFixedAndAnswerPieces() {
        String json = "{\"data\":{\"conf\":{\"id\":9,\"idiom\":[\"马到成功\"],\"word\":[\"马\",\"到\",\"成\",\"功\"],"
                + "\"posx\":[1,2,3,4],\"posy\":[0,0,0,0],\"answer\":[1]}}}";
        LevelConfig config = new LevelConfig(new Gson().fromJson(json, LevelDataBean.class));

        assertEquals(9, config.getLevelId());
        // A level whose pieces sit in columns 1 to 4 of row 0 still gets a 7 by 7 grid; the test
        // pins that size.
        assertEquals(7, config.getScale());
        WordPiece[][] map = config.getWordPieceMap();
        // posy 0 is the bottom row.
        assertEquals("马", map[1][6].getWord());
        assertTrue(map[1][6].isFixed());
        assertEquals("到", map[2][6].getWord());
        // answer [1] points at index 1 of word, "到", which becomes a placeable piece; "马" at index
        // 0 stays fixed.
        assertFalse(map[2][6].isFixed());
        assertEquals(6, map[2][6].getCorrectY());
        // Cells with no piece hold null.
        assertNull(map[1][0]);
    }

    @Test
    public void shippedLevelsSpellTheirIdioms() throws IOException {
        // The relative path is resolved against the working directory of the test run.
        String json = new String(Files.readAllBytes(Paths.get("src/main/assets/crossword_levels.json")), StandardCharsets.UTF_8);
        List<LevelDataBean> levels = new Gson().fromJson(json, new TypeToken<List<LevelDataBean>>() {
        }.getType());
        assertTrue(levels.size() >= 5);
        for (LevelDataBean bean : levels) {
            LevelConfig config = new LevelConfig(bean);
            WordPiece[][] map = config.getWordPieceMap();
            StringBuilder runs = new StringBuilder();
            int answers = 0;
            // Each pass reads row a left to right (map[b][a]) and column a top to bottom
            // (map[a][b]), writing a space for empty cells so separate words split apart. Every
            // cell is visited once as map[a][b], so answers counts each placeable piece once.
            for (int a = 0; a < config.getScale(); a++) {
                StringBuilder row = new StringBuilder();
                StringBuilder column = new StringBuilder();
                for (int b = 0; b < config.getScale(); b++) {
                    row.append(map[b][a] == null ? " " : map[b][a].getWord());
                    column.append(map[a][b] == null ? " " : map[a][b].getWord());
                    answers += map[a][b] != null && !map[a][b].isFixed() ? 1 : 0;
                }
                runs.append(row).append(' ').append(column).append(' ');
            }
            // Every run of two or more pieces is one of the level's idioms, and each idiom is there.
            int idiomCount = 0;
            // Runs are split on one or more spaces; one-character runs are pieces where a word in
            // the other direction crosses, and they are skipped.
            for (String run : runs.toString().trim().split(" +")) {
                if (run.length() > 1) {
                    assertTrue(run, config.getIdiomList().contains(run));
                    idiomCount++;
                }
            }
            // Matching counts show that no idiom is missing, provided the list holds no
            // duplicates.
            assertEquals(config.getIdiomList().size(), idiomCount);
            assertTrue(answers > 0);
        }
    }
}
