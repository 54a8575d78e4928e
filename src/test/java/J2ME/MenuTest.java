package J2ME;

import static org.junit.Assert.*;

import org.junit.Test;

import unnamed.GameRoot;
import unnamed.World;

public class MenuTest {
    @Test
    public void fiveStartsStageOne() {
        GameRoot root = Start.game();
        root.switchScene(3);
        root.canvas.keyPressed(53);
        assertEquals(1, root.stageNumber);
        assertTrue(root.world != null);
    }
}
