package example;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import library.graphics.VRenderer;
import library.graphics.Voxel;

//******************************************************************************
//
//	EXAMPLE OF THE VOLUME RAYTRACER: TWO BLOBS, ONE POSITIVE AND ONE NEGATIVE
//
//******************************************************************************

public class VolumeExample extends Canvas
{
private	static final int WIDTH=320;		//WINDOW SIZE
private	Voxel voxel=new Blobs(32);		//VOLUME DATA

//----- VOLUME DATA -------------------------------------------

static class Blobs extends Voxel
{
	Blobs(int n)
	{
		super(n);
		for(int i=0;i<n;i++)
		{
			for(int j=0;j<n;j++)
			{
				for(int k=0;k<n;k++)
				{
					// Cell centres span [-0.5,0.5]; the blob at x=+0.2 shows red, the one at
					// x=-0.2 blue.
					double x=(double)i/num-0.5,y=(double)j/num-0.5,z=(double)k/num-0.5;
					double r=y*y+z*z;
					density[i][j][k]=(float)(Math.exp(-40*((x-0.2)*(x-0.2)+r))-Math.exp(-40*((x+0.2)*(x+0.2)+r)));
				}
			}
		}
	}
}

//----- DRAW --------------------------------------------------

public void paint(Graphics g)
{
	VRenderer renderer=new VRenderer(this,WIDTH);
	renderer.setLookAt(3,1.0,0.5);
	renderer.setLight(5,1);
	renderer.setQuality(80,0.01);
	renderer.setCube(true);
	renderer.raytrace(voxel);
	renderer.draw(g);
}

//----- START -------------------------------------------------

public static void main(String[] args)
{
	Frame frame=new Frame("VolumeExample");
	VolumeExample canvas=new VolumeExample();
	canvas.setSize(WIDTH,WIDTH);
	frame.add(canvas);
	frame.pack();
	frame.addWindowListener(new WindowAdapter()
	{
		public void windowClosing(WindowEvent e)
		{
			System.exit(0);
		}
	});
	frame.setVisible(true);
}
}
