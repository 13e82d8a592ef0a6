/*
 * Places one textured quad in a 3D scene and animates it turning about X. The constructor
 * positions it from a slot index and sets timer to 105, the rotation still owed. While moving is
 * true, update spends that budget in Config.frameStep slices and swaps to the walk frame once it
 * reaches zero. setIdle rotates back by whatever was spent and restores the idle frame. render
 * draws the quad through a shared Renderer.
 */
package game;

import app.geom.BufferFactory;
import app.geom.Handle;
import app.geom.VertexBuffer2;
import render.m3g.MatrixTransform;
import render.m3g.Renderer;

public final class Avatar {

    /**
     * Each frame table holds four u,v pairs, one per corner vertex of the quad.
     */
    private static short[] idleFrames = new short[]{0x00FF, 0x006F, 
            0x00E0, 0x006F, 0x00FF, 0x0040, 0x00E0, 0x0040
        };
    private static short[] walkFrames = new short[]{0x00FF, 0x009E, 
            0x00E0, 0x009E, 0x00FF, 0x006F, 0x00E0, 0x006F
        };
    protected static short[] attackFrames = new short[]{0x00E0, 0x00CC,
        0x00FF, 0x00CC, 0x00E0, 0x009F, 0x00FF, 0x009F
    };
    private MatrixTransform transform = new MatrixTransform();
    VertexBuffer2 sprite;
    int timer;
    boolean moving = false;

    public Avatar(int index) {
        this.transform.setIdentity();
        this.transform.postTranslate(0.0F, 0.0F, -1536.0F);
        this.transform.rotateY(180.0F);
        // Slots 24 and up form one row at z 405 spaced 128 apart, so slot 25 gives x 256. Lower
        // slots fill a six-column grid: slot 7 is column 1, row 1, giving x -244 and z -192.
        if (index >= 24) {
            this.transform.postTranslate(128 + (index - 24 << 7), 0.0F, 405.0F);
        } else {
            this.transform.postTranslate(-384 + 128 * (index % 6) + 12, 0.0F, -384 + 192 * (index / 6));
        }

        this.transform.rotateX(-15.0F);
        this.timer = 105;
        this.sprite = Avatar.createSprite();
    }

    /**
     * Undoes whatever part of the flip has already been applied: rotating by timer minus 105
     * reverses the rotation done so far. It then restores the idle frame. With force set, the
     * frame is reset even if no flip had happened.
     */
    public final void setIdle(boolean force) {
        this.moving = false;
        if (this.timer < 105) {
            this.transform.rotateX(this.timer - 105);
            this.timer = 105;
            this.sprite.setTexCoords(idleFrames);
        } else if (force) {
            this.sprite.setTexCoords(idleFrames);
        }
    }

    public final void render(Renderer renderer) {
        Handle handle = this.sprite.getHandle();

        // The handle level is raised only around this draw and set back to 0 afterwards.
        handle.setLevel(2);
        renderer.renderMesh(this.sprite, this.transform);
        handle.setLevel(0);
    }

    public final void update() {
        if (this.moving && this.timer > 0) {
            // The last step is clamped to what remains. With a frameStep of 10, timer goes 105, 95
            // … 15, 5, and the final call turns only 5, so the total rotation is exactly 105.
            int step = this.timer - Config.frameStep < 0 ? this.timer : Config.frameStep;

            this.timer -= step;
            this.transform.rotateX(step);
            if (this.timer <= 0) {
                this.moving = false;
                this.sprite.setTexCoords(walkFrames);
            }

        }
    }

    /**
     * A quad of grid size built from four corner vertices, three coordinates each, using the idle
     * frame.
     */
    private static VertexBuffer2 createSprite() {
        int[] positions = new int[]{0, 0, 0, FoldingPanels.cellWidth, 0, 0, 0, FoldingPanels.cellHeight, 0, FoldingPanels.cellWidth, FoldingPanels.cellHeight, 0};
        short[] coords = new short[positions.length];

        // Each integer coordinate goes through BufferFactory.toShort, since the vertex buffer
        // takes short positions.
        for (int i = 0; i < positions.length; ++i) {
            coords[i] = BufferFactory.toShort(positions[i]);
        }

        return BufferFactory.createVertexBuffer(coords, null, null, idleFrames, FoldingPanels.images[0]);
    }
}
