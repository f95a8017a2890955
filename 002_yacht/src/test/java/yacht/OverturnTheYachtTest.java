/*
 * Drives an OverturnTheYacht without a window: it calls init, finds the panel's widgets by label,
 * hands events straight to the panel's listener methods and paints into a 400 × 300 image. It
 * checks the picture, the dragged values, the waves the buttons raise, stop and start, reset,
 * boundary conditions, grid sizes and height clamping. Painting also advances the wave while it
 * runs, which the tests use to move the water between reads of wave.u.
 */
package yacht;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class OverturnTheYachtTest{

	private OverturnTheYacht applet;
	private ControlPanel cp;

	@Before
	public void setUp(){

		applet = new OverturnTheYacht();
		applet.init();
		// init puts the ControlPanel first among the applet's components.
		cp = (ControlPanel)applet.getComponent(0);
	}

	// the panel's widget with this label
	private Component find(Container c, String label){

		// Searches depth first and returns the first Button or Checkbox whose label matches, or
		// null.
		for(Component child : c.getComponents()){

			if(child instanceof Button && ((Button)child).getLabel().equals(label))return child;
			if(child instanceof Checkbox && ((Checkbox)child).getLabel().equals(label))return child;
			if(child instanceof Container && find((Container)child, label) != null)return find((Container)child, label);
		}
		return null;
	}

	private void press(String label){

		// Calls the panel's listener directly, so no event queue or shown window is needed.
		cp.actionPerformed(new ActionEvent(find(cp, label), ActionEvent.ACTION_PERFORMED, label));
	}

	private void pick(String label){

		Checkbox cb = (Checkbox)find(cp, label);
		// The state is set before the event, so the panel sees what a click would leave.
		cb.setState(true);
		cp.itemStateChanged(new ItemEvent(cb, ItemEvent.ITEM_STATE_CHANGED, cb, ItemEvent.SELECTED));
	}

	private void drag(int dx, int dy){

		// Presses at (100, 100) and drags by (dx, dy) in one move.
		cp.mousePressed(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, 0, 0, 100, 100, 1, false));
		cp.mouseDragged(new MouseEvent(applet, MouseEvent.MOUSE_DRAGGED, 0, 0, 100 + dx, 100 + dy, 0, false));
	}

	private BufferedImage paint(){

		BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		applet.paint(image.getGraphics());
		return image;
	}

	private double[][] heights(){

		// Copies each row of the newest level u[0], N + 1 points a side, so later steps cannot
		// change the snapshot.
		double[][] u = new double[applet.wave.N + 1][];
		for(int i=0; i<u.length; i++)u[i] = applet.wave.u[0][i].clone();
		return u;
	}

	@Test
	public void startShowsTheSceneBesideThePanel(){

		// 550 is the 400-pixel scene plus the 150-pixel panel at its right.
		assertEquals(550, applet.getWidth());
		assertEquals(new Rectangle(400, 0, 150, 300), cp.getBounds());
		BufferedImage image = paint();
		int water = 0, wall = 0, arrow = 0, white = 0;
		for(int x=0; x<400; x++){
			for(int y=0; y<300; y++){

				int c = image.getRGB(x, y), r = c >> 16 & 0xff, g = c >> 8 & 0xff, b = c & 0xff;
				// Sorts pixels by hue: blue water, a yellowish wall with red and green close
				// together and above blue, a green arrow, and pure white.
				if(b > r + 40 && b > g + 40)water++;
				if(r > b + 30 && g > b + 30 && Math.abs(r - g) < 20)wall++;
				if(g > r + 20 && g > b + 40)arrow++;
				if(c == 0xffffffff)white++;
			}
		}
		assertTrue(water > 10000);
		assertTrue(wall > 1000);
		assertTrue(arrow > 50);
		assertTrue(white > 0);
	}

	@Test
	public void dragMovesWhatThePanelPicks(){

		drag(50, -25);
		// With nothing picked, a drag turns the camera; lphi stays at −2.
		assertEquals(2, cp.cphi, 1e-9);
		assertEquals(0.5, cp.ctheta, 1e-9);
		assertEquals(-2, cp.lphi, 0);

		pick("光源");
		drag(0, 50);
		assertEquals(1.57, cp.ltheta, 1e-9);
		// After the light is picked, the drag moves ltheta only; cphi keeps 2.
		assertEquals(2, cp.cphi, 1e-9);

		// at an azimuth of π a downward drag moves the arrow along −x
		pick("矢印");
		cp.cphi = Math.PI;
		drag(0, 40);
		assertEquals(0.05, cp.ax, 1e-9);
		assertEquals(0, cp.ay, 1e-9);
		// A huge drag stops ax at its limit of 0.5, and the sideways drag likewise stops ay at
		// −0.5.
		drag(0, -1000);
		assertEquals(0.5, cp.ax, 0);
		drag(1000, 0);
		assertEquals(-0.5, cp.ay, 1e-9);
		// the arrow stands over the grid's last point
		paint();
	}

	@Test
	public void bigAndSmallWavesRiseAtTheArrow(){

		// (a + 0.5) · 20 maps arrow positions in [−0.5, 0.5] to grid indices 0 to 20.
		int i = (int)((cp.ax + 0.5) * 20), j = (int)((cp.ay + 0.5) * 20);
		press("大波");
		assertEquals(0.2, applet.wave.u[1][i][j], 1e-9);
		// two cells away the big wave is still 0.2·exp(−0.5)
		assertEquals(0.2 * Math.exp(-0.5), applet.wave.u[1][i - 2][j], 1e-9);
		// The small wave also adds 0.2 at the centre, but two cells away only 0.2·exp(−5), so it
		// falls off ten times faster in the exponent.
		press("小波");
		assertEquals(0.4, applet.wave.u[1][i][j], 1e-9);
		assertEquals(0.2 * Math.exp(-0.5) + 0.2 * Math.exp(-5), applet.wave.u[1][i - 2][j], 1e-9);

		// the yacht rides the wave: the picture changes as the water rises under it
		applet.wave.make(20, 1);
		BufferedImage calm = paint();
		// ax = 0 puts the wave at index 10, where u[0][10][10] is read next.
		cp.ax = 0;
		press("大波");
		// This paint advances the wave so the raised heights reach u[0].
		paint();
		assertTrue(applet.wave.u[0][10][10] > 0.1);
		BufferedImage risen = paint();
		int changed = 0;
		for(int x=150; x<250; x++)for(int y=80; y<160; y++)if(calm.getRGB(x, y) != risen.getRGB(x, y))changed++;
		assertTrue(changed > 100);
	}

	@Test
	public void stopHoldsTheWaterAndStartResumes(){

		press("大波");
		paint();
		// Stop relabels its button スタート and freezes u through the next two paints.
		press("ストップ");
		assertEquals("スタート", ((Button)find(cp, "スタート")).getLabel());
		double[][] held = heights();
		paint();
		paint();
		assertArrayEquals(held, heights());

		// Start resumes, and a single paint changes the heights.
		press("スタート");
		assertNotNull(find(cp, "ストップ"));
		paint();
		assertFalse(Arrays.deepEquals(held, heights()));
	}

	@Test
	public void resetFlattensTheWater(){

		press("大波");
		paint();
		press("リセット");
		// Reset zeroes every time level and the z of every vertex.
		for(double[][] u : applet.wave.u)for(double[] row : u)for(double h : row)assertEquals(0, h, 0);
		for(double[] v : applet.wave.vertex)assertEquals(0, v[2], 0);
	}

	@Test
	public void boundaryConditionFixesOrFreesTheEdges(){

		pick("ディリクレ（固定端）");
		assertEquals(Wave.DIRICHLET, applet.wave.bc);
		// ax = −0.5 maps to index 0, so the wave starts on an edge that Dirichlet keeps at 0
		// through three paints.
		cp.ax = -0.5;
		press("大波");
		for(int k=0; k<3; k++)paint();
		for(int i=0; i<=20; i++){

			assertEquals(0, applet.wave.u[0][0][i], 0);
			assertEquals(0, applet.wave.u[0][20][i], 0);
			assertEquals(0, applet.wave.u[0][i][0], 0);
			assertEquals(0, applet.wave.u[0][i][20], 0);
		}

		pick("ノイマン（自由端）");
		assertEquals(Wave.NEUMANN, applet.wave.bc);
		// Under Neumann the same wave lifts the edge point above 0.1 after one paint.
		press("大波");
		paint();
		assertTrue(applet.wave.u[0][0][10] > 0.1);
	}

	@Test
	public void gridSizesRebuildTheWater(){

		// Picking 80 rebuilds the grid with 81 × 81 vertices and water entries.
		pick("80");
		assertEquals(80, applet.wave.N);
		assertEquals(81 * 81, applet.wave.vertex.length);
		assertEquals(81 * 81, applet.wave.water.length);
		press("大波");
		paint();
		pick("40");
		assertEquals(41 * 41, applet.wave.vertex.length);
		// The boundary condition is still Neumann after the rebuild.
		assertEquals(Wave.NEUMANN, applet.wave.bc);
		paint();
	}

	@Test
	public void heightsAreClampedAtHalf(){

		Wave wave = new Wave(20, Wave.NEUMANN);
		// Ten bombs of 2 at (0, 0), which is index 10, push the centre past 0.5, and evolve clamps
		// it to 0.5.
		for(int k=0; k<10; k++)wave.bomb(0, 0, 2);
		wave.evolve();
		assertEquals(0.5, wave.u[0][10][10], 0);
		// With both older levels at −3 the step falls below −0.5 and is clamped to −0.5.
		for(double[] row : wave.u[1])Arrays.fill(row, -3);
		for(double[] row : wave.u[2])Arrays.fill(row, -3);
		wave.evolve();
		assertEquals(-0.5, wave.u[0][10][10], 0);
	}
}
