/*
 * Draws and animates the six hinged card panels of one board, each a box of five textured faces
 * packed into one shared mesh. loadImages must run first: it fills the static image handles and
 * the single front quad that buildMesh, drawSide and renderFront rely on. render draws the mesh
 * and then moves each card's angle one step toward 90 when closed or -45 when open, rewriting that
 * card's vertices through updateVertices. Each card's front texture comes from GameData's shuffled
 * order through setUvs, and resetCards reads that order again after a reshuffle.
 */
package game;

import app.geom.BufferFactory;
import app.geom.Handle;
import app.geom.VertexBuffer2;
import render.m3g.MatrixTransform;
import render.m3g.Renderer;

public final class FoldingPanels {
    /**
     * Width and height of one texture cell in texels; cellWidth and cellHeight double them to 112
     * and 170 for a card's size in model units.
     */
    private static int[] cellSize = new int[]{56, 85};
    static final int cellWidth = cellSize[0] << 1;
    static final int cellHeight = cellSize[1] << 1;
    /**
     * Slot 0 textures boards below index 2 and slot 1 boards from index 2 on; slot 2 is attached
     * to ParticleScene's models. Each slot is loaded only while it is still null.
     */
    static Handle[] images = new Handle[]{null, null, null, null};
    private static VertexBuffer2 imageGeometry;
    /**
     * Positions of the one front quad shared by every instance; drawSide rewrites them in place.
     */
    private static short[] shapeCoords;
    /**
     * Scratch UVs for one card's 20 vertices in face order; setUvs rewrites only the first eight
     * (the front face), and the rest stay fixed for the other faces.
     */
    private static short[] uvTable = new short[]{0, 85, 56, 85, 0, 0, 56, 0, 224, 47, 255, 47, 224, 0, 255, 0, 224, 55, 255, 55, 224, 47, 255, 47, 224, 55, 255, 55, 224, 47, 255, 47, 224, 64, 255, 64, 224, 55, 255, 55};
    private MatrixTransform transform;
    private VertexBuffer2 mesh;
    /**
     * Per-card hinge angle in degrees: 90 is the pose buildMesh builds, -45 the furthest fold.
     */
    private int[] angles;
    boolean[] open;
    /**
     * Copy of the mesh positions, 60 shorts (20 vertices) per card, so one card can be bent and
     * the whole array uploaded again.
     */
    private short[] vertices;
    private int index;

    static void loadImages() {
        if (images[0] == null) {
            images[0] = BufferFactory.createHandle("/res/1.png", 0, 0, 0);
        }
        if (images[1] == null) {
            images[1] = BufferFactory.createHandle("/res/2.png", 0, 0, 0);
        }
        if (images[2] == null) {
            images[2] = BufferFactory.createHandle("/res/3.png", 0, 2, 2);
        }
        if (images[3] == null) {
            images[3] = BufferFactory.createHandle("/res/1.png", 0, 2, 0);
        }
        // Built like drawSide with side 0, so its x shift of 128 matches card 0 in buildMesh.
        if (imageGeometry == null) {
            int halfWidth = cellWidth / 2;
            // A quad half a card wider on each side and twice as tall: x from -56 to 168, y from
            // -96 to 244, at the front depth z 20.
            int[] positions = new int[]{-halfWidth, -80 - 16, 20, cellWidth + halfWidth, -80 - 16, 20, -halfWidth, cellHeight + cellHeight - 80 - 16, 20, cellWidth + halfWidth, cellHeight + cellHeight - 80 - 16, 20};
            shapeCoords = new short[12];
            int i = 0;
            while (i < positions.length) {
                shapeCoords[i] = BufferFactory.toShort(positions[i]);
                ++i;
            }
            short[] uvs = new short[]{0, 85, 56, 85, 0, 0, 56, 0};
            i = 0;
            while (i < shapeCoords.length) {
                if (i % 3 == 0) {
                    positions[i] += 128;
                    shapeCoords[i] = BufferFactory.toShort(positions[i]);
                }
                ++i;
            }
            imageGeometry = BufferFactory.createVertexBuffer(shapeCoords, null, null, uvs, images[0]);
        }
    }

    /**
     * Places board index at z -384 plus 192 per index (index 2 sits at 0) and tilts it back 45
     * degrees; buildMesh reads images, so loadImages must have run.
     */
    public FoldingPanels(int index) {
        this.transform = new MatrixTransform();
        this.angles = new int[6];
        this.open = new boolean[6];
        this.vertices = new short[360];
        this.index = index;
        this.transform.setIdentity();
        this.transform.postTranslate(-500.0f, 0.0f, -384 + index * 192);
        this.transform.rotateX(-45.0f);
        this.mesh = this.buildMesh();
        int i = 0;
        // Angles start at 90, the pose buildMesh produced, so no vertex rewrite is needed before
        // the first frame.
        while (i < 6) {
            this.angles[i] = 90;
            ++i;
        }
    }

    public final boolean isOpen(int index) {
        // True only while the angle is strictly between 60 and 90, so a card resting at 90 or -45
        // gives false.
        if (this.angles[index] > 60 && this.angles[index] < 90) {
            return true;
        }
        return false;
    }

    public final boolean isHalfOpen(int index) {
        // True only while the angle is strictly between -45 and -15, late in a fold.
        if (this.angles[index] > -45 && this.angles[index] < -15) {
            return true;
        }
        return false;
    }

    public final void render(Renderer renderer) {
        // The mesh is drawn before the angles advance, so each frame shows the previous step's
        // vertices.
        renderer.renderMesh(this.mesh, this.transform);
        int i = 0;
        while (i < 6) {
            if (this.open[i] && this.angles[i] > -45) {
                // The step is cut so the angle lands exactly on -45: with stepSize 15, 90 reaches
                // -45 in nine steps, and from -40 the step is 5.
                int step = this.angles[i] - GameData.stepSize < -45 ? 45 + this.angles[i] : GameData.stepSize;
                this.angles[i] -= step;
                this.updateVertices(i);
            } else if (!this.open[i] && this.angles[i] < 90) {
                // The step is capped so the angle stops exactly at 90.
                int step = this.angles[i] + GameData.stepSize > 90 ? 90 - this.angles[i] : GameData.stepSize;
                this.angles[i] += step;
                this.updateVertices(i);
            }
            ++i;
        }
    }

    public final void renderFront(Renderer renderer, int side) {
        // Draws the shared front quad only for a card that is closed and fully upright; drawSide
        // must have placed it for this side first.
        if (!this.open[side] && this.angles[side] >= 90) {
            renderer.renderMesh(imageGeometry, this.transform);
            return;
        }
    }

    public final void drawSide(int side) {
        int halfWidth = cellWidth / 2;
        int[] positions = new int[]{-halfWidth, -80 - 16, 20, cellWidth + halfWidth, -80 - 16, 20, -halfWidth, cellHeight + cellHeight - 80 - 16, 20, cellWidth + halfWidth, cellHeight + cellHeight - 80 - 16, 20};
        int i = 0;
        while (i < positions.length) {
            shapeCoords[i] = BufferFactory.toShort(positions[i]);
            ++i;
        }
        short[] uvs = new short[]{0, 85, 56, 85, 0, 0, 56, 0};
        i = 0;
        while (i < shapeCoords.length) {
            if (i % 3 == 0) {
                // Adds 128 per side plus 128, the x offset buildMesh gives that card (card 0 at
                // 128, card 5 at 768).
                positions[i] += (side << 7) + 128;
                shapeCoords[i] = BufferFactory.toShort(positions[i]);
            }
            ++i;
        }
        imageGeometry.setHandle(images[this.index < 2 ? 0 : 1]);
        setUvs(uvs, GameData.getOrder()[(this.index * 6) + side]);
        // Bottom v drops by 4 and top v rises by 10, shrinking the sampled rectangle; cell 0
        // becomes v 10 to 81.
        uvs[1] = (short) (uvs[1] - 4);
        uvs[3] = (short) (uvs[3] - 4);
        uvs[5] = (short) (uvs[5] + 10);
        uvs[7] = (short) (uvs[7] + 10);
        imageGeometry.setTexCoords(uvs);
        imageGeometry.setPositions(shapeCoords);
    }

    /**
     * Fills the front-face UVs for a cell of a 4 by 3 grid of 56 by 85 texel cells, in the order
     * of quad corners (0,0), (w,0), (0,h), (w,h). Cells 12 to 23 fold onto 0 to 11 because those
     * boards use the second image: cell 14 becomes 2, row 0, column 2, so u 112 to 168 and v 85 to
     * 0.
     */
    static void setUvs(short[] uvs, int cell) {
        if (cell >= 12) {
            cell -= 12;
        }
        int row = cell / 4;
        int column = cell % 4;
        uvs[0] = (short) (cellSize[0] * column);
        uvs[1] = (short) (cellSize[1] * (row + 1));
        uvs[2] = (short) (uvs[0] + cellSize[0]);
        uvs[3] = uvs[1];
        uvs[4] = uvs[0];
        uvs[5] = (short) (uvs[1] - cellSize[1]);
        uvs[6] = (short) (uvs[4] + cellSize[0]);
        uvs[7] = uvs[5];
    }

    /**
     * Writes a fixed rectangle, u 224 to 255 and v 205 to 255, in the same corner order as setUvs.
     */
    static void setDefaultUvs(short[] uvs) {
        uvs[0] = 224;
        uvs[1] = 255;
        uvs[2] = 255;
        uvs[3] = uvs[1];
        uvs[4] = uvs[0];
        uvs[5] = 205;
        uvs[6] = 255;
        uvs[7] = uvs[5];
    }

    /**
     * Tilts the panel of the given card around its bottom edge by the card's current angle.
     */
    private void updateVertices(int card) {
        double radians = Math.toRadians(this.angles[card]);
        double sin = Math.sin(radians);
        double cos = Math.cos(radians);
        // Each card owns 60 shorts (x, y, z for 20 vertices); each +1 below is the z entry next to
        // a y entry.
        int base = card * 60;
        // Top vertices turn about the x axis through y 0, z 0, which stays fixed: at 90 degrees
        // this gives y 170, z 0 as built, and at 0 it gives y 0, z 170.
        short farBackY = (short) (sin * cellHeight);
        this.vertices[base + 58] = farBackY;
        this.vertices[base + 55] = farBackY;
        this.vertices[base + 46] = farBackY;
        this.vertices[base + 31] = farBackY;
        this.vertices[base + 22] = farBackY;
        this.vertices[base + 19] = farBackY;
        short farBackZ = (short) (cos * cellHeight);
        this.vertices[base + 58 + 1] = farBackZ;
        this.vertices[base + 55 + 1] = farBackZ;
        this.vertices[base + 46 + 1] = farBackZ;
        this.vertices[base + 31 + 1] = farBackZ;
        this.vertices[base + 22 + 1] = farBackZ;
        this.vertices[base + 19 + 1] = farBackZ;
        // Front vertices sit 20 units in front of the back, so that offset turns by the same
        // angle; at 90 this gives y 170, z 20.
        short farFrontY = (short) (sin * cellHeight - cos * 20.0);
        this.vertices[base + 52] = farFrontY;
        this.vertices[base + 49] = farFrontY;
        this.vertices[base + 43] = farFrontY;
        this.vertices[base + 34] = farFrontY;
        this.vertices[base + 10] = farFrontY;
        this.vertices[base + 7] = farFrontY;
        short farFrontZ = (short) (cos * cellHeight + sin * 20.0);
        this.vertices[base + 52 + 1] = farFrontZ;
        this.vertices[base + 49 + 1] = farFrontZ;
        this.vertices[base + 43 + 1] = farFrontZ;
        this.vertices[base + 34 + 1] = farFrontZ;
        this.vertices[base + 10 + 1] = farFrontZ;
        this.vertices[base + 7 + 1] = farFrontZ;
        // Bottom front vertices carry only the 20-unit thickness, giving y 0, z 20 at 90.
        short nearFrontY = (short) (-cos * 20.0);
        this.vertices[base + 37] = nearFrontY;
        this.vertices[base + 28] = nearFrontY;
        this.vertices[base + 4] = nearFrontY;
        this.vertices[base + 1] = nearFrontY;
        short nearFrontZ = (short) (sin * 20.0);
        this.vertices[base + 37 + 1] = nearFrontZ;
        this.vertices[base + 28 + 1] = nearFrontZ;
        this.vertices[base + 4 + 1] = nearFrontZ;
        this.vertices[base + 1 + 1] = nearFrontZ;
        // The whole array is sent, so every other card keeps its last pose.
        this.mesh.setPositions(this.vertices);
    }

    private VertexBuffer2 buildMesh() {
        // Five faces of four vertices each: front at z 20, back at z 0, the two sides and the top.
        int[] positions = new int[]{0, 0, 20, cellWidth, 0, 20, 0, cellHeight, 20, cellWidth, cellHeight, 20,
                cellWidth, 0, 0, 0, 0, 0, cellWidth, cellHeight, 0, 0, cellHeight, 0,
                0, 0, 0, 0, 0, 20, 0, cellHeight, 0, 0, cellHeight, 20,
                cellWidth, 0, 20, cellWidth, 0, 0, cellWidth, cellHeight, 20, cellWidth, cellHeight, 0,
                0, cellHeight, 20, cellWidth, cellHeight, 20, 0, cellHeight, 0, cellWidth, cellHeight, 0};
        short[] coords = new short[positions.length];
        int i = 0;
        while (i < positions.length) {
            coords[i] = BufferFactory.toShort(positions[i]);
            ++i;
        }
        // Room for 120 vertices, one set of 20 per card, so card k starts at vertex 20 * k as
        // resetCards assumes.
        VertexBuffer2 buffer = BufferFactory.createIndexedBuffer(images[this.index < 2 ? 0 : 1], (coords.length / 3) * 6);
        int card = 0;
        int first = this.index * 6;
        int[] order = GameData.getOrder();
        while (card < 6) {
            i = 0;
            while (i < coords.length) {
                // each card is shifted 128 units further along x
                if (i % 3 == 0) {
                    positions[i] += 128;
                    coords[i] = BufferFactory.toShort(positions[i]);
                }
                // Keeps the unbent positions for updateVertices to edit later.
                this.vertices[i + (card * coords.length)] = coords[i];
                ++i;
            }
            // Only the front UVs differ between cards; they come from this board's six order
            // slots.
            setUvs(uvTable, order[first + card]);
            buffer.addVertices(coords, null, null, uvTable);
            ++card;
        }
        return buffer;
    }

    /**
     * Marks every card to close and re-textures each front from the current order. Angles are left
     * as they are, so render swings open cards back to 90.
     */
    final void resetCards() {
        int card = 0;
        int first = this.index * 6;
        int[] order = GameData.getOrder();
        while (card < 6) {
            this.open[card] = false;
            setUvs(uvTable, order[first + card]);
            this.mesh.setUvs(card * 20, uvTable);
            ++card;
        }
    }
}
