/*
 * Animates a background scene: sixteen textured quads that each spin in place about their own
 * centers, a camera transform that rolls around z, and three model instances that drift toward
 * negative z while spinning and jump back once past a limit. update advances all of this by one
 * step and uploads the new quad positions; render draws the quads and then the models. The
 * constructor attaches FoldingPanels.images[2] to the models, a handle that only
 * FoldingPanels.loadImages sets.
 */
package game;

import app.geom.BufferFactory;
import app.geom.Handle;
import app.geom.Model;
import app.geom.Settings;
import app.geom.VertexBuffer2;
import render.m3g.MatrixTransform;
import render.m3g.Renderer;

public final class ParticleScene {
	
	private Model[] meshes;
	private VertexBuffer2 particles;
	
	private MatrixTransform camera = new MatrixTransform();
	private MatrixTransform[] transforms = new MatrixTransform[] {

		new MatrixTransform(),
		new MatrixTransform(),
		new MatrixTransform()

	};
	
	/**
	 * A model whose z falls below this is moved back to its start.
	 */
	private static int resetLimit = -500;
	private static int depth = 400;
	/**
	 * Spread of the particle layout along x, y and z.
	 */
	private static int[] sizes = new int[] { depth, depth, depth };
	/**
	 * The third start is 400 units higher than the others, spacing it from the second instance,
	 * which shares its model.
	 */
	private int[] startZ = new int[] {

		Settings.baseHeight + depth,
		Settings.baseHeight + depth,
		Settings.baseHeight + (depth << 1)

	};
	
	private int[] zPos = new int[] { 0, 0, 0 };
	
	/**
	 * Per-model z change and spin in degrees for each update; negative values move toward
	 * resetLimit.
	 */
	private int[] speeds = new int[] { -1, -2, -2 };
	
	private short[] vertices;
	/**
	 * Unrotated corners, 12 shorts per particle; update rotates from these each time rather than
	 * from its last output, so rounding to short never builds up.
	 */
	private short[] basePositions;
	
	private MatrixTransform[] particleTransforms;
	/**
	 * particleTransforms hold each particle's fixed rotation per step; particleMatrices accumulate
	 * it across updates.
	 */
	private MatrixTransform[] particleMatrices;
	
	/**
	 * Scratch for getMatrix; it is static, so all instances share it.
	 */
	private static float[] matrix = new float[16];
	
	private int particleCount = 16;
	
	/**
	 * Builds the particles and loads the moving meshes.
	 */
	public ParticleScene(int mode) {
		
		// Sized before buildParticles because it fills these arrays.
		this.vertices = new short[12 * this.particleCount];
		this.basePositions = new short[12 * this.particleCount];
		
		this.particleTransforms = new MatrixTransform[this.particleCount];
		this.particleMatrices = new MatrixTransform[this.particleCount];
		
		this.particles = this.buildParticles();
		
		String[] paths = new String[] {"/res/T_2.mesh", "/res/T_3.mesh"};
		String nodeName = "obj";
		
		this.meshes = new Model[transforms.length];
		for (int i = 0; i < 2; i++) {
			
			this.meshes[i] = BufferFactory.createModel(paths[i], nodeName);
			this.meshes[i].attach(FoldingPanels.images[2]);
			// The first two models begin 200 short of their start z, so their first reset puts
			// them further back than where they began.
			this.zPos[i] = this.startZ[i] - 200;
			this.transforms[i].postTranslate(0, 0, this.zPos[i]);
			
		}
		
		// the third mesh reuses the second model
		this.meshes[2] = this.meshes[1];
		this.zPos[2] = this.startZ[2];
		this.transforms[2].postTranslate(0, 0, this.zPos[2]);
		
	}
	
	/**
	 * Render the scene.
	 * 
	 * @param renderer The renderer.
	 */
	public final void render(Renderer renderer) {
		
		renderer.renderMesh(this.particles, this.camera);
		for (int i = 0; i < this.meshes.length; i++)
			renderer.renderNode(this.meshes[i], this.transforms[i]);
		
	}
	
	/**
	 * Update particles and objects.
	 */
	final void update() {
		
		this.camera.rotateZ(-1.0F);
		for (int i = 0; i < this.meshes.length; i++)
			if (this.zPos[i] < resetLimit) {
				
				this.transforms[i].setIdentity();
				this.zPos[i] = this.startZ[i];
				this.transforms[i].postTranslate(0, 0, this.zPos[i]);
				
			}
			else {
				
				// A spin about z and a shift along z commute, so each transform stays a pure z
				// spin plus a z offset; a model with speed -2 moves 2 units and turns 2 degrees
				// per update.
				this.zPos[i] += this.speeds[i];
				this.transforms[i].rotateZ(this.speeds[i]);
				this.transforms[i].postTranslate(0, 0, this.speeds[i]);
				
			}
		
		for (int i = 0; i < this.particleCount; i++) {
			
			// Adds one more step of this particle's own rotation.
			this.particleMatrices[i].multiply(this.particleTransforms[i]);
			int offset = i*12;
			float[] center = new float[] {0.0F, 0.0F, 0.0F};
			
			for (int corner = 0; corner < 4; corner++) {
				
				int index = offset + (corner * 3);
				center[0] += this.basePositions[index];
				center[1] += this.basePositions[index + 1];
				center[2] += this.basePositions[index + 2];
				
			}
			
			// The centroid of the four base corners is the pivot for this particle's quad.
			center[0] *= 0.25F;
			center[1] *= 0.25F;
			center[2] *= 0.25F;
			this.particleMatrices[i].getMatrix(matrix);
			
			// rotate each corner of the quad around the quad's center
			for (int corner = 0; corner < 4; corner++) {
				
				int index = offset + (corner * 3);
				float dx = this.basePositions[index] - center[0];
				float dy = this.basePositions[index + 1] - center[1];
				float dz = this.basePositions[index + 2] - center[2];
				// Uses the upper-left 3 by 3 of the fetched matrix row by row and ignores its
				// translation part.
				this.vertices[index] = (short)(dx * matrix[0] + dy * matrix[1] + dz * matrix[2] + center[0]);
				this.vertices[index + 1] = (short)(dx * matrix[4] + dy * matrix[5] + dz * matrix[6] + center[1]);
				this.vertices[index + 2] = (short)(dx * matrix[8] + dy * matrix[9] + dz * matrix[10] + center[2]);
			}
		}
		
		// Uploads all sixteen quads at once.
		this.particles.setPositions(this.vertices);
		
	}
	
	/**
	 * Build a particle buffer.
	 */
	private VertexBuffer2 buildParticles() {
		
		// One 120 by 180 quad centered on the origin, reused for every particle.
		int[] quad = new int[] {-60, -90, 0, 60, -90, 0, -60, 90, 0, 60, 90, 0};
		short[] quadCoords = new short[quad.length];
		
		for (int i = 0; i < quad.length; i++)
			quadCoords[i] = BufferFactory.toShort(quad[i]);
		
		Handle texture = BufferFactory.createHandle("/res/wen.png", 0, 1, 2);
		short[] leftUvs = new short[] {0, 0, 32, 0, 0, 63, 32, 63};
		short[] rightUvs = new short[] {32, 0, 63, 0, 32, 63, 63, 63};
		
		// Room for four vertices per particle.
		VertexBuffer2 buffer = BufferFactory.createIndexedBuffer(texture, quadCoords.length/3 * this.particleCount);
		
		int[] position = new int[] { 0, 0, 0 };
		int[][] fixedPositions = new int[][]{
			
			{-sizes[0]/2, -sizes[1]/2, 0},
			{-sizes[0]/2, sizes[1]/2, 0},
			{sizes[0]/2, -sizes[1]/2, 0},
			{sizes[0]/2, sizes[1]/2, 0},
			{-sizes[0], 0, -sizes[2]},
			{-sizes[0], 0, sizes[2]},
			{sizes[0], 0, -sizes[2]},
			{sizes[0], 0, sizes[2]},
			{0, -sizes[1]/3, -sizes[2]/3},
			{0, -sizes[1]/3, sizes[2]/3},
			{0, sizes[1]/3, -sizes[2]/3},
			{0, sizes[1]/3, sizes[2]/3}
			
		};
		
		for (int particle = 0; particle < this.particleCount; particle++) {
			
			this.particleTransforms[particle] = new MatrixTransform();
			// Java's remainder keeps the sign, so each axis gets a fixed step between -2 and 2
			// degrees.
			this.particleTransforms[particle].rotateX(Ui.random.nextInt() % 3);
			this.particleTransforms[particle].rotateY(Ui.random.nextInt() % 3);
			this.particleTransforms[particle].rotateZ(Ui.random.nextInt() % 3);
			this.particleMatrices[particle] = new MatrixTransform();
			
			// The first twelve particles take the fixed layout: square corners at ±200, points at
			// x ±400 with z ±400, and y, z at ±133 (400/3 truncated). The other four get random
			// coordinates from -399 to 399.
			if (particle < fixedPositions.length) {
				
				position[0] = fixedPositions[particle][0];
				position[1] = fixedPositions[particle][1];
				position[2] = fixedPositions[particle][2];
				
			}
			else {
				
				position[0] = Ui.random.nextInt() % sizes[0];
				position[1] = Ui.random.nextInt() % sizes[1];
				position[2] = Ui.random.nextInt() % sizes[2];
				
			}
			
			int offset = quadCoords.length * particle;
			
			for (int i = 0; i < quadCoords.length; i++)
				this.basePositions[i + offset] = (short)(position[i % 3] + quadCoords[i]);
			
			// Particles 0 to 7 use the left half of the texture and 8 to 15 the right half.
			buffer.addVertices(quadCoords, null, null, particle < this.particleCount/2? leftUvs : rightUvs);
			
		}
		
		return buffer;
		
	}
	
}
