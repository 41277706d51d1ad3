/*
 * Holds one drawable's geometry in three stages: source as given, vertices as laid out into world
 * units, and direct GL buffers built lazily by beginDraw. Setters and layout only mark state
 * dirty. draw rebuilds the buffers and uploads the texture when the flags ask for it, so all GL
 * work happens inside draw. Parcelling writes the class name first so VBasicUnitCreator can pick
 * the subclass, and every subclass adds its own fields in the same order in writeToParcel and in
 * its Parcel constructor.
 */
package com.norralin.building.component;

import android.graphics.Bitmap;
import android.opengl.GLUtils;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base of every drawable on the map. Vertices are given in map pixels with y pointing up (raw y
 * negated) and laid out into world units by layout. Buffers and the texture are rebuilt on the GL
 * thread at the next draw after updateAll or markTextureDirty.
 */
public class VBasicUnit implements Parcelable {
	/**
	 * Shared by every subclass that has no CREATOR of its own.
	 */
	public static final Parcelable.Creator CREATOR = new VBasicUnitCreator();

	public String name;
	// floor number
	public int floor;
	// area / mark id, also the path node id
	public int id;
	// anchor in map pixels (y down)
	public VPoint center = new VPoint();
	// anchor in world units, set by layout
	public VPoint position = new VPoint();
	public boolean visible = true;

	/**
	 * Size of the texture bitmap in pixels; 0 when there is no bitmap.
	 */
	protected float texWidth;
	protected float texHeight;
	protected float[] vertices;
	/**
	 * Two triangles over a four-vertex quad given in the order top-left, bottom-left,
	 * bottom-right, top-right.
	 */
	protected short[] indices = { 0, 1, 2, 0, 2, 3 };
	/**
	 * The last values passed to layout, kept for layoutQuad and for parcelling.
	 */
	protected float scale = 1;
	protected float boundsWidth;
	protected float boundsHeight;
	// GL primitive used by draw
	protected int mode = GL10.GL_TRIANGLES;

	// vertices as given, before layout
	float[] source;
	private float[] texCoords;
	private Bitmap texture;
	/**
	 * Stored unpremultiplied; beginDraw multiplies rgb by alpha, so red 1 at alpha 0.5 is sent as
	 * (0.5, 0, 0, 0.5).
	 */
	private float red = 1, green = 1, blue = 1, alpha = 1;

	/**
	 * Holds one GL texture name, filled when the texture is uploaded.
	 */
	private int[] textureIds = new int[1];
	/**
	 * Both flags start true, so the first draw builds the buffers and uploads any texture.
	 */
	private boolean textureDirty = true;
	private boolean buffersDirty = true;
	private FloatBuffer vertexBuffer;
	private FloatBuffer texBuffer;
	private ShortBuffer indexBuffer;

	public VBasicUnit() {
	}

	/**
	 * Reads the fields writeToParcel writes after the type name, which VBasicUnitCreator reads.
	 * The texture is not parcelled.
	 */
	VBasicUnit(Parcel in) {
		name = in.readString();
		floor = in.readInt();
		id = in.readInt();
		center = in.readParcelable(VPoint.class.getClassLoader());
		position = in.readParcelable(VPoint.class.getClassLoader());
		visible = in.readByte() == 1;
		texWidth = in.readFloat();
		texHeight = in.readFloat();
		scale = in.readFloat();
		boundsWidth = in.readFloat();
		boundsHeight = in.readFloat();
		mode = in.readInt();
		source = in.createFloatArray();
		vertices = in.createFloatArray();
		// Indices travel as an int array and are narrowed back to short; a null array stays null,
		// and draw then uses glDrawArrays.
		int[] idx = in.createIntArray();
		indices = null;
		if (idx != null) {
			indices = new short[idx.length];
			for (int i = 0; i < idx.length; i++) {
				indices[i] = (short) idx[i];
			}
		}
		texCoords = in.createFloatArray();
		// Java evaluates arguments left to right, so the four floats land as red, green, blue and
		// alpha, the order in which they were written.
		setColor(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
	}

	protected void setVertices(float[] v) {
		// source keeps the caller's array while vertices gets a copy, so layout never changes
		// source.
		source = v;
		vertices = v == null ? null : v.clone();
		buffersDirty = true;
	}

	protected void setIndices(short[] idx) {
		indices = idx;
		buffersDirty = true;
	}

	/**
	 * A null bitmap leaves the unit untextured.
	 */
	protected void setTexture(Bitmap bitmap) {
		texture = bitmap;
		// Existing coordinates are kept; the default maps the four quad vertices to the bitmap's
		// corners, from top-left (0,0) round to top-right (1,0).
		if (texCoords == null) {
			texCoords = new float[] { 0, 0, 0, 1, 1, 1, 1, 0 };
		}
		// Only the texture is marked dirty; new coordinates reach texBuffer when buffersDirty is
		// set, for example by layout or updateAll.
		textureDirty = true;
	}

	/**
	 * One u,v pair per vertex.
	 */
	public void setTexCoords(float[] coords) {
		texCoords = coords;
		buffersDirty = true;
	}

	/**
	 * Raw map pixels (y down) to the unit's vertex space (y up).
	 */
	protected static float[] flipY(float[] xyz) {
		float[] out = xyz.clone();
		// Every third value from index 1 is a y, so (10, 20, 0) becomes (10, -20, 0).
		for (int i = 1; i < out.length; i += 3) {
			out[i] = -out[i];
		}
		return out;
	}

	public void setColor(float r, float g, float b, float a) {
		red = r;
		green = g;
		blue = b;
		alpha = a;
	}

	/**
	 * AARRGGBB; a value without alpha (six digits) is opaque.
	 */
	protected void setColor(long argb) {
		// Example: 0xFF336699 gives r 0.2, g 0.4, b 0.6 and a 1; since an alpha byte of 0 becomes
		// 1, this method can never set a fully transparent colour.
		float a = ((argb >> 24) & 0xFF) / 255f;
		setColor(((argb >> 16) & 0xFF) / 255f, ((argb >> 8) & 0xFF) / 255f,
				(argb & 0xFF) / 255f, a == 0 ? 1 : a);
	}

	/**
	 * Raw (x, -y) map pixels become world units: x * scale - width / 2, y * scale + height / 2.
	 */
	public void layout(float scale, float boundsWidth, float boundsHeight) {
		this.scale = scale;
		this.boundsWidth = boundsWidth;
		this.boundsHeight = boundsHeight;
		if (source != null) {
			vertices = new float[source.length];
			// A trailing incomplete triple is skipped, and its entries stay 0.
			for (int i = 0; i + 2 < source.length; i += 3) {
				// Example: source (100, -50, 0) with scale 0.5 and bounds 200x100 gives (-50, 25,
				// 0), which centres the map on the world origin.
				vertices[i] = source[i] * scale - boundsWidth / 2.0f;
				vertices[i + 1] = source[i + 1] * scale + boundsHeight / 2.0f;
				vertices[i + 2] = source[i + 2];
			}
		}
		// center uses y-down pixels, so its y is negated here; center (100, 50) lands on the same
		// (-50, 25).
		position.x = center.x * scale - boundsWidth / 2.0f;
		position.y = -center.y * scale + boundsHeight / 2.0f;
		buffersDirty = true;
	}

	public void resize(float scale, float boundsWidth, float boundsHeight) {
		layout(scale, boundsWidth, boundsHeight);
	}

	/**
	 * Laid-out x,y,z triples.
	 */
	public float[] getVertices() {
		return vertices;
	}

	/**
	 * Forces both the buffers and the texture to be rebuilt at the next draw.
	 */
	public void updateAll() {
		buffersDirty = true;
		textureDirty = true;
	}

	public void markTextureDirty() {
		textureDirty = true;
	}

	public void draw(GL10 gl) {
		// A hidden unit or one without vertices makes no GL calls at all.
		if (!visible || vertices == null || vertices.length == 0) {
			return;
		}
		beginDraw(gl);
		if (indices != null) {
			gl.glDrawElements(mode, indices.length, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		} else {
			// The vertex count is the number of floats divided by three.
			gl.glDrawArrays(mode, 0, vertices.length / 3);
		}
		endDraw(gl);
	}

	protected void beginDraw(GL10 gl) {
		if (buffersDirty) {
			// The buffers are replaced rather than refilled, so arrays that change length need no
			// extra handling.
			vertexBuffer = toBuffer(vertices);
			texBuffer = toBuffer(texCoords);
			indexBuffer = null;
			if (indices != null) {
				indexBuffer = ByteBuffer.allocateDirect(indices.length * 2)
						.order(ByteOrder.nativeOrder()).asShortBuffer();
				// put leaves the position at the end, so it is reset to 0 for GL to read from the
				// start.
				indexBuffer.put(indices).position(0);
			}
			buffersDirty = false;
		}
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		// textures are premultiplied (blend GL_ONE, GL_ONE_MINUS_SRC_ALPHA), so is the colour
		gl.glColor4f(red * alpha, green * alpha, blue * alpha, alpha);
		if (texture != null && texBuffer != null) {
			if (textureDirty) {
				// A texture name is generated and bound before texImage2D, so the filter settings
				// and the pixels go to that texture.
				gl.glGenTextures(1, textureIds, 0);
				gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
				gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
				GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, texture, 0);
				textureDirty = false;
			}
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
		}
	}

	protected void endDraw(GL10 gl) {
		// Disables every state that beginDraw may have enabled, whether or not the texture branch
		// ran, so the next unit starts from the same state.
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}

	private static FloatBuffer toBuffer(float[] data) {
		if (data == null) {
			return null;
		}
		// GL needs direct buffers in native byte order, and the position is reset so GL reads from
		// the first value.
		FloatBuffer fb = ByteBuffer.allocateDirect(data.length * 4).order(ByteOrder.nativeOrder())
				.asFloatBuffer();
		fb.put(data).position(0);
		return fb;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The class name goes first so VBasicUnitCreator can rebuild the right subclass; subclasses
	 * call this first and then write their own fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getClass().getName());
		dest.writeString(name);
		dest.writeInt(floor);
		dest.writeInt(id);
		dest.writeParcelable(center, flags);
		dest.writeParcelable(position, flags);
		dest.writeByte((byte) (visible ? 1 : 0));
		dest.writeFloat(texWidth);
		dest.writeFloat(texHeight);
		dest.writeFloat(scale);
		dest.writeFloat(boundsWidth);
		dest.writeFloat(boundsHeight);
		dest.writeInt(mode);
		dest.writeFloatArray(source);
		dest.writeFloatArray(vertices);
		// Parcel has no short-array writer, so the indices are widened to ints; the Parcel
		// constructor narrows them back.
		int[] idx = null;
		if (indices != null) {
			idx = new int[indices.length];
			for (int i = 0; i < idx.length; i++) {
				idx[i] = indices[i];
			}
		}
		dest.writeIntArray(idx);
		dest.writeFloatArray(texCoords);
		dest.writeFloat(red);
		dest.writeFloat(green);
		dest.writeFloat(blue);
		dest.writeFloat(alpha);
	}
}
