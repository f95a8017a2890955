/*
 * An applet that draws a yacht riding a simulated water surface inside walled edges, with the
 * ControlPanel in a 150-px strip on the right. A background thread calls repaint about every 10
 * ms, and update goes straight to paint. paint rebuilds the whole ZRenderer scene from shared
 * state on each call. It places the camera and light from the panel's angles, and poses the yacht
 * from wave heights at the grid centre. It then draws the arrow at the panel's ax/ay, the walls
 * chosen by cphi and the water mesh. Finally it advances the wave one step if running and draws
 * the frame to g. The panel changes wave from the AWT event thread, while paint reads both.
 */
package yacht;

import java.applet.Applet;
import java.awt.Graphics;

import library.graphics.Array;
import library.graphics.Light;
import library.graphics.Material;
import library.graphics.Model;
import library.graphics.ZRenderer;

public class OverturnTheYacht extends Applet implements Runnable{

	/**
	 * The 3D viewport size; the control panel sits just past WIDTH.
	 */
	private static final int WIDTH = 400, HEIGHT = 300;

	private ZRenderer renderer = new ZRenderer(this);
	
	/**
	 * The hull runs from the bow at x=3 to the stern between x=-3 and x=-2.5. yacht1_face indexes
	 * these rows.
	 */
	private static final double[][] yacht1_vertex = {
		{3, 0, 1},    // 形状作成用の頂点配列を作成する
		{0, 1, 0.5},
		{0, -1, 0.5},
		{0, 0, -0.5},
		{-3, 0.8, 0.5},
		{-3, -0.8, 0.5},
		{-2.5, 0, -0.5}
	};
	/**
	 * The sail is one triangle from the mast top down to two deck points.
	 */
	private static final double[][] yacht2_vertex = {
		{0, 0, 5.5},
		{0.5, 0, 1},    // 形状作成用の頂点配列を作成する
		{-2.5, 0, 1}

	};

	private static final int[][] yacht1_face = { 
		{0, 1, 2},    // 形状作成用のポリゴン配列を作成する
		{0, 2, 3},
		{0, 3, 1},
		{1, 4, 5},
		{5, 2, 1},
		{1, 3, 6},
		{6, 4, 1},
		{2, 5, 6},
		{6, 3, 2},
		{4, 6, 5}
	};
	private static final int[][] yacht2_face = { 
		{0, 1, 2}
	};

	private Model yacht1 = new Model(yacht1_vertex, yacht1_face);
	private Model yacht2 = new Model(yacht2_vertex, yacht2_face);
	private Model arrow1 = new Model();
	private Model arrow2 = new Model();
	private Model board = new Model();

	Wave wave = new Wave(20, Wave.NEUMANN);

	private Light light = new Light(	Array.make(0.0, 0.0, 0.0),
					Array.make(0.4, 0.4, 0.4),
					Array.make(0.6, 0.6, 0.6),
					Array.make(0.4, 0.4, 0.4));
	private Material red    = new Material(	Array.make(1.0, 0.9, 0.8));
	private Material blue   = new Material(	Array.make(0.8, 0.9, 1.0));
	private Material green  = new Material( Array.make(0.8, 1.0, 0.5));
	private Material yellow = new Material(	Array.make(1.0, 1.0, 0.7));

	/**
	 * Field initializers run in textual order, so wave already exists when the panel captures it.
	 */
	private ControlPanel cp = new ControlPanel(wave);
	/**
	 * volatile so the run loop sees the null written by destroy.
	 */
	private volatile Thread th;
	public void init() {
		setLayout(null);
		add(cp);
		cp.setBounds(WIDTH, 0, 150, HEIGHT);
		setSize(WIDTH+150, HEIGHT);
	
		renderer.setViewport(0, 0, WIDTH, HEIGHT); // ビューポート変換行列を作成する
		renderer.initProjection();           // 投影変換行列を設定
		renderer.setPerspective(0.5, (double)WIDTH/HEIGHT, 0.1, 5.0);

		board.setPlane(1.0, 0.5);
			
		arrow1.setCylinder(5, 0.016, 0.16);
		arrow2.setCone(5, 0.04, 0.08);

		// Starts a loop only when none is running.
		if(th == null){
			th = new Thread(this);
			th.start();
		}

		// The listeners go on the applet, so drags over the 3D view steer the camera, light or
		// arrow.
		addMouseListener(cp);
		addMouseMotionListener(cp);
	}
	public void paint(Graphics g) {
		renderer.initModelview();            // モデルビュー変換行列を設定
		renderer.setLookAt(2, cp.ctheta, cp.cphi);

		renderer.clear();

		// Places the light on a sphere of radius 10 with ltheta measured from +z. The initial
		// ltheta of 1.5 puts it just above the plate.
		light.setPosition(Array.make(10*Math.sin(cp.ltheta)*Math.cos(cp.lphi), 
					10*Math.sin(cp.ltheta)*Math.sin(cp.lphi), 
					10*Math.cos(cp.ltheta)));
		renderer.setLight(light);    

		renderer.pushMatrix();
	        // For N=20, c is 10, so c±1 stays inside 0..N.
	        int c = wave.N/2;
		// The height is a smoothed mean in which the centre counts twice and each of its four
		// neighbours once, divided by 6.
		renderer.setTranslate(0, 0, (2*wave.u[0][c][c]+wave.u[0][c][c+1]+wave.u[0][c][c-1]+wave.u[0][c+1][c]+wave.u[0][c-1][c])/6);
		// The tilt is the arctan of the height difference across the centre's two neighbours times
		// N, halved. Y below does the same along the other index.
		renderer.setRotateX(Math.atan((wave.u[0][c][c+1]-wave.u[0][c][c-1])/(1.0/wave.N))/2);
		renderer.setRotateY(Math.atan(-(wave.u[0][c+1][c]-wave.u[0][c-1][c])/(1.0/wave.N))/2);
		// Scaling by 0.04 makes the hull length of 6 span 0.24 of the unit plate.
		renderer.setScale(0.04, 0.04, 0.04);

		renderer.setMaterial(blue);
		renderer.drawModel(yacht1);

		renderer.setMaterial(red);
		// 帆は両面から見えるように描画する
		renderer.disable(ZRenderer.CULLFACE);
		renderer.drawModel(yacht2);
		renderer.enable(ZRenderer.CULLFACE);
	   	renderer.popMatrix();

		renderer.setMaterial(green);
	   	renderer.pushMatrix();
		
		// The arrow stays 0.16 above the water at its grid point; ax=0.25 with N=20 gives index
		// 15.
		renderer.setTranslate(cp.ax, cp.ay, 0.16+wave.u[0][(int)((cp.ax+0.5)*wave.N)][(int)((cp.ay+0.5)*wave.N)]);
		renderer.setRotateX(Math.PI/2);
		renderer.drawModel(arrow1);

		// Transforms compose with the cylinder's, so the cone is placed and flipped relative to
		// it.
		renderer.setTranslate(0, -0.08, 0);
		renderer.setRotateX(Math.PI);
		renderer.drawModel(arrow2);

	   	renderer.popMatrix();
		
		renderer.setMaterial(yellow);

	   	// Four walls are rotated by quarter turns about Z, and each is drawn only in its cphi
	   	// range. Two show for any cphi off the quarter-turn boundaries.
	   	renderer.pushMatrix(); 
		renderer.setTranslate(0, 0.5, 0);
		renderer.setRotateX(Math.PI/2);
		if(cp.cphi > Math.PI) renderer.drawModel(board);
	   	renderer.popMatrix();

	   	renderer.pushMatrix();
		renderer.setRotateZ(Math.PI/2);
		renderer.setTranslate(0, 0.5, 0);
		renderer.setRotateX(Math.PI/2);
		if(cp.cphi < Math.PI/2 || cp.cphi > 3*Math.PI/2) renderer.drawModel(board);
	   	renderer.popMatrix();

	   	renderer.pushMatrix();
		renderer.setRotateZ(Math.PI);
		renderer.setTranslate(0, 0.5, 0);
		renderer.setRotateX(Math.PI/2);
		if(cp.cphi < Math.PI) renderer.drawModel(board);
	   	renderer.popMatrix();

	   	renderer.pushMatrix();
		renderer.setRotateZ(3*Math.PI/2);
		renderer.setTranslate(0, 0.5, 0);
		renderer.setRotateX(Math.PI/2);
		if(cp.cphi > Math.PI/2 && cp.cphi < 3*Math.PI/2) renderer.drawModel(board);
	   	renderer.popMatrix();
	   	
		// Wave is itself a Model, and its per-vertex materials colour it by height.
		renderer.drawModel(wave, wave.water);
		// The simulation steps once per paint, so its speed follows the repaint rate.
		if(cp.mode_act == 1) wave.evolve();
	    
		renderer.draw(g);
	}
  
	/**
	 * Skips AWT's default background clear before painting.
	 */
	public void update(Graphics g){
		paint(g);
	}

	/**
	 * Ends the repaint thread; init starts a new one.
	 */
	public void destroy(){
		th = null;
	}

	/**
	 * Repaints about every 10 ms until destroy. Interrupts are ignored.
	 */
	public void run(){
		while(th == Thread.currentThread()){
			try{
				Thread.sleep(10);
				repaint();
			}catch(InterruptedException e){}
		}
	}
}
