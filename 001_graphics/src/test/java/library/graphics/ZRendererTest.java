/*
 * Draws a unit cube and a unit plane through ZRenderer into a 40 × 40 image and reads pixels back.
 * It checks lighting, the shading modes, depth order, wireframe colours, face culling, the matrix
 * stack and the orthographic projection. setUp gives each test a fresh renderer with the eye at z
 * = 5 looking at the origin, the light on +z and a black clear colour, so any nonzero centre pixel
 * means something was drawn.
 */
package library.graphics;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

public class ZRendererTest{

	private ZRenderer r;
	private Model cube, plane;

	@Before
	public void setUp(){

		r = new ZRenderer(new Canvas());
		r.setViewport(0, 0, 40, 40);
		r.initProjection();
		r.setPerspective(0.5, 1, 0.1, 10);
		r.initModelview();
		r.setLookAt(Array.make(0.0, 0.0, 5.0), Array.make(0.0, 0.0, 0.0), Array.make(0.0, 1.0, 0.0));
		r.setLight(new Light(Array.make(0.0, 0.0, 10.0)));
		r.setClearColor(Array.make(0.0, 0.0, 0.0));
		r.clear();
		cube = new Model();
		cube.setCube(1);
		plane = new Model();
		plane.setPlane(1, 1);
	}

	private BufferedImage image(){

		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		r.draw(image.getGraphics());
		return image;
	}

	private int centre(){

		// Masks off alpha, so an untouched black pixel reads 0.
		return image().getRGB(20, 20) & 0xffffff;
	}

	@Test
	public void litSurfaceShowsOverTheClearColour(){

		assertEquals(0, centre());
		r.setMaterial(new Material(Array.make(1.0, 0.0, 0.0)));
		r.drawModel(cube);
		int c = centre();
		// the cube's front faces the light, so it is lit beyond its ambient term
		assertTrue((c >> 16) > 0.4 * 0.4 * 255 + 10);
		// The red material keeps green far below red.
		assertTrue((c >> 16) > (c >> 8 & 0xff) + 100);
		assertEquals(0, image().getRGB(0, 0) & 0xffffff);
	}

	@Test
	public void everyShadingPathDrawsTheSurface(){

		Material[] m = new Material[12];
		for(int i=0; i<12; i++)m[i] = new Material(Array.make(0.0, 1.0, 0.0));
		int[] modes = {ZRenderer.SHADING_SMOOTH, ZRenderer.SPEC_FACE, ZRenderer.SHADING_FLAT};
		for(int mode : modes){

			// enable is never undone inside the loop, so each later pass keeps the modes switched
			// on before it.
			r.enable(mode);
			r.clear();
			// Twelve materials, matching the twelve faces setCube builds.
			r.drawModel(cube, m);
			assertTrue("mode " + mode, (centre() >> 8 & 0xff) > 100);
			r.clear();
			r.drawModel(cube);
			assertTrue("mode " + mode, (centre() >> 8 & 0xff) > 100);
		}
	}

	@Test
	public void nearerSurfaceWinsTheZBuffer(){

		r.pushMatrix();
		// The blue plane moves 0.5 toward the eye at z = 5, so it hides the red plane drawn
		// afterwards at z = 0.
		r.setTranslate(0, 0, 0.5);
		r.setMaterial(new Material(Array.make(0.0, 0.0, 1.0)));
		r.drawModel(plane);
		r.popMatrix();
		r.setMaterial(new Material(Array.make(1.0, 0.0, 0.0)));
		r.drawModel(plane);
		int c = centre();
		assertTrue((c & 0xff) > (c >> 16) + 100);
	}

	@Test
	public void wireframeDrawsTheEdgesInTheSetColour(){

		r.enable(ZRenderer.MODEL_WIREFRAME);
		r.setColor(Array.make(1.0, 1.0, 0.0));
		r.drawModel(cube);
		BufferedImage image = image();
		// Only edges are drawn, so the cube's middle stays black.
		assertEquals(0, image.getRGB(20, 20) & 0xffffff);
		int lines = 0;
		for(int x=0; x<40; x++)if((image.getRGB(x, 20) & 0xffffff) == 0xffff00)lines++;
		assertTrue(lines >= 2);

		// Twelve colours, matching the cube's twelve edges.
		double[][] ec = new double[12][];
		for(int i=0; i<12; i++)ec[i] = Array.make(0.0, 0.0, 1.0);
		r.clear();
		r.drawModel(cube, ec);
		lines = 0;
		for(int x=0; x<40; x++)if((image().getRGB(x, 20) & 0xffffff) == 0x0000ff)lines++;
		assertTrue(lines >= 2);
	}

	@Test
	public void backFacesAreCulledUnlessCullingIsDisabled(){

		// A half turn about x points the plane's front away from the eye, so neither smooth nor
		// flat shading draws it while culling is on.
		r.setRotateX(Math.PI);
		r.drawModel(plane);
		r.enable(ZRenderer.SHADING_FLAT);
		r.drawModel(plane);
		assertEquals(0, centre());

		r.disable(ZRenderer.CULLFACE);
		r.drawModel(plane);
		assertTrue(centre() != 0);
		r.clear();
		r.disable(ZRenderer.SHADING_FLAT);
		r.drawModel(plane);
		assertTrue(centre() != 0);
	}

	@Test
	public void popMatrixRestoresWhatPushMatrixSaved(){

		r.pushMatrix();
		r.setTranslate(100, 0, 0);
		r.popMatrix();
		r.drawModel(cube);
		assertTrue(centre() != 0);
	}

	@Test
	public void orthoShowsWhatLiesBetweenNearAndFar(){

		r.initProjection();
		r.setOrtho(-1, 1, -1, 1, 0.1, 10);
		r.drawModel(cube);
		assertTrue(centre() != 0);
		// a unit cube seen head on in ortho fills half the width
		assertTrue((image().getRGB(13, 20) & 0xffffff) != 0);
		// At 20 pixels a unit, the cube covers columns 10 to 30 about the centre, so column 13 is
		// inside and column 8 outside.
		assertEquals(0, image().getRGB(8, 20) & 0xffffff);
	}
}
