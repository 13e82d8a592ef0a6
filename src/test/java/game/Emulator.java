package game;

import java.lang.reflect.Field;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts MicroEmulator without a window in the test's JVM, as its Headless host does.
 */
public final class Emulator {

    /**
     * The device, record stores and media, with MicroEmulator's launcher as the current MIDlet.
     */
    public static void init() {
        Headless.main(new String[0]);
    }

    /**
     * The game's MIDlet, started from the JAD that the build writes, as the run command does.
     */
    static Main start() {
        // The system class loader keeps the MIDlet's classes the same as the test's, so the cast
        // to Main holds and GameData's statics are shared. The JAD must already have been built.
        Headless.main(new String[]{"--usesystemclassloader", "--propertiesjad", "target/cardguess.jad", "game.Main"});
        return (Main) MIDletBridge.getCurrentMIDlet();
    }

    /**
     * A private field of the object, or a static one of the class.
     */
    public static Object field(Object owner, String name) throws Exception {
        // A Class argument means a static field, read with a null instance; getDeclaredField finds
        // only fields declared on that exact class.
        Class type = owner instanceof Class ? (Class) owner : owner.getClass();
        Field field = type.getDeclaredField(name);

        field.setAccessible(true);
        return field.get(owner instanceof Class ? null : owner);
    }
}
