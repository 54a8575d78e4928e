package unnamed;

import J2ME.GameCanvas;
import J2ME.MyMIDlet;

/**
 * The root of the game: makes the canvas and runs it, keeps the music setting, and switches
 * between the menu (scene 3) and the current stage (scene 4). The enemy classes reach it under
 * several names, all set here to this one object.
 */
public final class GameRoot {
    public static GameRoot root;
    public static GameRoot instance;
    public static GameRoot engine;
    public static GameRoot Engine;
    public MyMIDlet midlet;
    public GameCanvas canvas;
    public MusicPlayer music;
    public boolean musicEnabled;
    public RecordStoreWrapper settings;
    public Backdrop backdrop;
    public Player hero;
    /** The stage being played, 1 to 10. */
    public int stageNumber = 1;
    public World world;
    public World session;
    public World level;
    public World game;
    public World scene;
    public World stage;
    public Level tileMap;
    public Level map;

    public GameRoot(MyMIDlet midlet) {
        root = instance = engine = Engine = this;
        Game.instance = unnamed.Engine.instance = GameMidlet.instance = this;
        Session.current = GameCanvas.instance = this;
        this.midlet = midlet;
        music = MusicPlayer.getInstance();
        // Record 1 holds the music setting, 1 for on; it is added, on, when missing.
        settings = new RecordStoreWrapper("settings");
        byte[] data = settings.readRecord(1);
        if (data == null) {
            data = new byte[]{1};
            settings.addRecord(data, 0, 1);
        }
        musicEnabled = data[0] == 1;
        backdrop = new Backdrop();
        hero = new Player();
        canvas = new GameCanvas();
        midlet.m_display.setCurrent(canvas);
        new Thread(canvas).start();
        switchScene(3);
    }

    /** 3 shows the menu; 4 starts the current stage. */
    public void switchScene(int id) {
        if (id == 3) {
            backdrop.exitShown = false;
            canvas.setScreen(new Menu());
            playMusic(0);
        } else if (id == 4) {
            Hud.timer = 0;
            Level.quakeTicks = 0;
            try {
                tileMap = map = new Level("/map.txt");
            } catch (java.io.IOException e) {
                return;
            }
            world = session = level = game = scene = stage = new World(stageNumber, hero, tileMap);
            canvas.setScreen(world);
            playMusic(stageNumber >= 8 ? 3 : 2);
        }
    }

    /** Plays a track, and nothing while the music is off. */
    public void playMusic(int track) {
        if (musicEnabled) {
            music.play(track);
        }
    }
}
