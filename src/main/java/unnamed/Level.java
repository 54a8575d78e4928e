package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The tile map of a stage, read from a text resource with one digit a tile (0 empty, 1 solid,
 * 3 to 8 slopes). Tiles are 32 px wide and 24 px high.
 */
public final class Level {
    /** The map's width in pixels. */
    public static int width;
    /** Ticks left of the screen quake. */
    public static int quakeTicks;
    /** 2 locks the camera: an arena. */
    public int mode;
    /** How many pixels the screen shakes while quakeTicks lasts. */
    public int quakeType;
    private byte[][] tiles;

    public Level(String resource) throws IOException {
        InputStream in = getClass().getResourceAsStream(resource);
        StringBuffer text = new StringBuffer();
        for (int c = in.read(); c != -1; c = in.read()) {
            text.append((char) c);
        }
        in.close();
        int rows = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                rows++;
            }
        }
        int columns = text.toString().indexOf('\n');
        tiles = new byte[rows][columns];
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                tiles[r][c] = (byte) (text.charAt(r * (columns + 1) + c) - '0');
            }
        }
        width = columns * 32;
    }

    /** The tile at a point in world pixels; 0 outside the map. */
    public byte getTile(int x, int y) {
        if (x < 0 || y < 0 || y / 24 >= tiles.length || x / 32 >= tiles[0].length) {
            return 0;
        }
        return tiles[y / 24][x / 32];
    }

    public void paint(Graphics g, int cameraX, int cameraY) {
        g.setColor(0x604020);
        for (int r = 0; r < tiles.length; r++) {
            for (int c = 0; c < tiles[r].length; c++) {
                if (tiles[r][c] != 0) {
                    g.fillRect(c * 32 - cameraX, r * 24 - cameraY, 32, 24);
                }
            }
        }
    }
}
