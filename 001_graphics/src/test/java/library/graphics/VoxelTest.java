package library.graphics;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class VoxelTest{

	// a caller's volume: every cell holds the same density, or a function of its indices
	static class Volume extends Voxel{

		Volume(int n, double value, boolean graded){

			super(n);
			for(int i=0; i<n; i++)
				for(int j=0; j<n; j++)
					for(int k=0; k<n; k++)density[i][j][k] = (float)(graded ? i * j * k + i + 10 * j + 100 * k : value);
		}
	}

	@Test
	public void densityIsTrilinearAndInnerIsHalfOpen(){

		Voxel v = new Volume(5, 0, true);
		// x, y and z of 0.1, -0.2 and 0.3 fall at 2.4, 1.2 and 3.2 cells, where the trilinear
		// blend of i * j * k + i + 10j + 100k is exact
		double x = 2.4, y = 1.2, z = 3.2;
		assertEquals(x * y * z + x + 10 * y + 100 * z, v.getDensity(Array.make(0.1, -0.2, 0.3)), 1e-4);

		assertTrue(v.inner(Array.make(-0.5, -0.5, -0.5)));
		assertTrue(v.inner(Array.make(0.4999, 0.4999, 0.4999)));
		assertFalse(v.inner(Array.make(0.5, 0.0, 0.0)));
		assertFalse(v.inner(Array.make(0.0, -0.51, 0.0)));
		assertFalse(v.inner(Array.make(0.0, 0.0, 0.5)));
	}

	private BufferedImage raytrace(double value){

		return raytrace(value, 20);
	}

	private BufferedImage raytrace(double value, int resolution){

		VRenderer r = new VRenderer(new Canvas(), 40);
		r.setLookAt(3, 0.3, 0.5);
		r.setLight(1, 1);
		r.setQuality(resolution, 0.01);
		r.setCube(false);
		r.raytrace(new Volume(8, value, false));
		BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		r.draw(image.getGraphics());
		return image;
	}

	@Test
	public void positiveDensityShowsRedNegativeBlueAndAMissBlack(){

		int red = raytrace(1).getRGB(20, 20);
		assertTrue((red >> 16 & 0xff) > 50);
		assertEquals(0, red & 0xffff);

		int blue = raytrace(-1).getRGB(20, 20);
		assertTrue((blue & 0xff) > 50);
		assertEquals(0, blue & 0xffff00);

		assertEquals(0, raytrace(1).getRGB(0, 0) & 0xffffff);
	}

	@Test
	public void anyResolutionIsScaledOntoTheWindow(){

		// pixels 5m fall on the same rays at 32 and 80 cells as at 40, one cell a pixel
		BufferedImage whole = raytrace(1, 40), coarse = raytrace(1, 32), fine = raytrace(1, 80);
		for(int x=0; x<40; x+=5)
			for(int y=0; y<40; y+=5){

				assertEquals(whole.getRGB(x, y), coarse.getRGB(x, y));
				assertEquals(whole.getRGB(x, y), fine.getRGB(x, y));
			}
	}
}
