/*
 * Draws two vertical screen wipes over the game view. start arms a reveal that paint advances,
 * moving a colored cover down and off the screen. startReverse arms a cover that drawFrame
 * advances from the top down, ending with the whole screen filled. Both scale the progress counter
 * by 8 pixels, and they are driven by separate flags, running and active.
 */
package game;

import app.geom.Settings;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 屏幕纵向擦除过渡动画（遮盖与揭开）。
 */
public final class WipeTransition {

    /**
     * Both wipes pass this packed RGB value to setColor.
     */
    static int wipeColor = 0x000267B4;

    private int width;
    private int height;

    private boolean active = false;
    private boolean running = false;
    private byte phase = WIPE_IN;
    /**
     * Counts in units of 8 pixels: paint lowers it by 4 per call, and drawFrame raises it by 2.
     */
    private int progress;

    // 过渡用图片资源
    private Image[] images = new Image[3];

    /** 过渡阶段：擦除 */
    private static final byte WIPE_IN = 1;

    public final void releaseImages() {
        for (int i = 0; i < images.length; i++) {
            images[i] = null;
        }
    }

    /**
     * Returns null, after reporting the error, if the resource cannot be loaded.
     */
    public static Image loadImage(String resPath) {
        try {
            return Image.createImage(resPath);
        } catch (Exception ex) {
            Ui.reportError(ex);
            return null;
        }
    }

    public WipeTransition(int width, int height) {
        images[0] = loadImage("/res/common/RGB0.png");
        images[1] = loadImage("/res/common/RGB1.png");
        images[2] = loadImage("/res/common/RGB2.png");
        this.width = width;
        this.height = height;
    }

    public final void start() {
        phase = WIPE_IN;
        running = true;
        active = false;
        // One step beyond the screen height, so the first frame is fully covered. With baseHeight
        // 208, progress is 27 and the cover is 216 pixels high.
        progress = Settings.baseHeight / 8 + 1;
    }

    public final void startReverse() {
        // Only active drives drawFrame, and running stays false, so paint draws nothing during
        // this wipe.
        active = true;
        running = false;
        phase = WIPE_IN;
        progress = 0;
    }

    public final void paint(Graphics graphics) {
        if (!running) {
            return;
        }
        graphics.setClip(0, 0, width, height);
        graphics.setColor(0x00000000);
        int imgHeight;
        int edgeY;
        int frameW;
        switch (phase) {
            case WIPE_IN:
                graphics.setClip(0, 0, Settings.baseWidth, Settings.baseHeight);
                // With baseHeight 208, progress runs 27, 23 … 3, so seven frames are drawn. The
                // eighth call, at -1, gives -8 and ends the wipe.
                imgHeight = progress << 3;
                graphics.setColor(wipeColor);
                if (imgHeight < 1) {
                    running = false;
                } else {
                    // 填充仍被遮盖的下方区域
                    graphics.fillRect(0, Settings.baseHeight - imgHeight + images[2].getHeight(),
                        Settings.baseWidth, imgHeight);
                    // 在遮盖边缘的左右两侧绘制边框图像
                    frameW = images[2].getWidth() >> 1;
                    // The left half of images[2] is drawn at the left edge and its right half
                    // flush with the right edge, both at the cover's top y.
                    edgeY = Settings.baseHeight - imgHeight;
                    DrawUtil.drawRegion(graphics, images[2], 0, 0, frameW, images[2].getHeight(), 0, edgeY);
                    DrawUtil.drawRegion(graphics, images[2], frameW, 0, frameW, images[2].getHeight(),
                        Settings.baseWidth - frameW, edgeY);
                    progress -= 4;
                }
                return;
            default:
                return;
        }
    }

    public final boolean isActive() {
        return active;
    }

    public final boolean drawFrame(Graphics graphics) {
        if (!active) {
            return active;
        }
        graphics.setClip(0, 0, width, height);
        graphics.setColor(0x00000000);
        switch (phase) {
            case WIPE_IN:
                // 自上而下逐步遮盖屏幕
                graphics.setClip(0, 0, Settings.baseWidth, Settings.baseHeight);
                int scanLine = progress << 3;
                graphics.setColor(wipeColor);
                // With baseHeight 208, the scan line reaches 224 at progress 28, after fourteen
                // partial frames. That call fills the screen and returns false.
                if (scanLine > Settings.baseHeight) {
                    graphics.fillRect(0, 0, Settings.baseWidth, Settings.baseHeight);
                    active = false;
                } else {
                    int fillHeight = scanLine - images[0].getHeight();
                    if (fillHeight > 0) {
                        graphics.fillRect(0, 0, Settings.baseWidth, fillHeight);
                    }
                    int arrowWidth = images[0].getWidth();
                    // Subtraction binds tighter than the shift, so this is (baseWidth -
                    // arrowWidth) / 2, which centers the image.
                    int arrowX = Settings.baseWidth - arrowWidth >> 1;
                    graphics.drawImage(images[0], arrowX, fillHeight, 0);
                    // 动画帧（共4帧）
                    int waveFrame = (progress / 3) % 4;
                    int waveW = images[1].getWidth();
                    int frameW2 = waveW / 4;
                    int sx = waveFrame * frameW2;
                    int phaseX = Settings.baseWidth - frameW2 >> 1;
                    // The strip frame sits directly below images[0], which itself starts where the
                    // filled area ends.
                    int waveY = fillHeight + images[0].getHeight();
                    DrawUtil.drawRegion(graphics, images[1], sx, 0, frameW2, images[1].getHeight(), phaseX, waveY);
                    progress += 2;
                }
                break;
            default:
                // Any phase other than WIPE_IN ends the cover at once.
                active = false;
                break;
        }
        return active;
    }
}
