/*
 * Ray-casts a cube of density samples into a square ARGB pixel buffer and shows it through an
 * animated MemoryImageSource. Callers first set the view with setLookAt, the lighting with
 * setLight and the sampling with setQuality, then call raytrace. raytrace casts one ray per
 * low-resolution cell, scales that grid up into the display buffer and can add a cube wireframe.
 * draw then pushes the buffer to the screen.
 */
package library.graphics;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;

//******************************************************************************
//
//	VOLUME RAYTRACER
//
//******************************************************************************

public class VRenderer
{
//----- ATTRIBUTES --------------------------------------------

private	int[] pbuf,pbuf2;		//PIXEL BUFFER
/**
 * Wraps pbuf itself, so changes to pbuf only appear after newPixels is called in draw.
 */
private	MemoryImageSource mis;	//PIXEL SOURCE
private	Image image;			//IMAGE
private	Component c;
private int width;				//WINDOW SIZE
private int resolution;			//VOLUME RESOLUTION
private	double step;			//STEP SIZE
private	double distance;		//DISTANCE TO EYE

//----- LIGHTING PARAM ----------------------------------------

private double intensity;		//LUMINANCE INTENSITY
private double reduction;		//LUMINANCE REDUCTION RATE
private boolean	cube_visible;	//WHETHER DRAW THE CUBE

//----- MATRICES ----------------------------------------------

private double[] eye;			//EYE
private double[] scr;			//SCREEN
private double[] scr_dx;		//SCREEN DIRECTION X
private double[] scr_dy;		//SCREEN DIRECTION Y

private double[][] matEye;		//ROTATION MATRIX FOR EYE
private double[][] matCube;		//ROTATION MATRIX FOR CUBE

//----- OTHERS ------------------------------------------------

private Voxel voxel;			//VOLUME DATA
private Model cube; 			//CUBE MODEL

//*****************************************************************************
//
//	CONSTRUCTOR
//
//*****************************************************************************

public VRenderer(Component c,int width)
{
	//----- PROPERTIES ----------

	this.c=c;
	this.width =width;

	//----- IMAGE DATA ----------

	pbuf=new int[width*width];
	pbuf2=new int[width*width];
	// Opaque black, with alpha 0xff, until the first raytrace.
	for(int i=0;i<width*width;i++) pbuf[i]=0xff000000;
	mis=new MemoryImageSource(width,width,pbuf,0,width);
	mis.setAnimated(true);
	image=c.createImage(mis);

	//----- OTHER SETTING -------

	cube =new Model();
	cube.setCube(1.0);
}

//*****************************************************************************
//
//	DRAW
//
//*****************************************************************************

public void draw(Graphics g)
{
	mis.newPixels();					//FLUSH BUFFER
	g.drawImage(image,0,0,c);			//DISPLAY
}

//**************************************************************************
//
//	SETTING OF EYE POSITION
//
//**************************************************************************

public void setLookAt(double distance,double theta,double phi)
{
	//----- ROTATION MATRIXES ---

	this.distance=distance;
	// The eye rotation applies phi about Z and then theta about Y. The cube matrix uses the
	// negated angles in reverse order, and drawCube uses it to project the wireframe.
	matEye=Matrix.identity();
	Matrix.rotateZ(matEye,phi);
	Matrix.rotateY(matEye,theta);
	matCube=Matrix.identity();
	Matrix.rotateY(matCube,-theta);
	Matrix.rotateZ(matCube,-phi);

	//----- EYE AND SCREEN ------

	eye =Matrix.transform3(matEye,Array.make(0,0,distance));
	scr =Matrix.transform3(matEye,Array.make(-0.5,-0.5,1));
	scr_dx=Vector.sub(Matrix.transform3(matEye,Array.make(-0.5,0.5,1)),scr);
	scr_dy=Vector.sub(Matrix.transform3(matEye,Array.make(0.5,-0.5,1)),scr);
}

//**************************************************************************
//
//	SETTING OF PARAMETERS TO DETERMINE THE LIGHTING OF VOXEL
//
//**************************************************************************

public void setLight(double intensity,double reduction)
{
	this.intensity=intensity;
	this.reduction=reduction;
}

//**************************************************************************
//
//	SETTING OF PARAMETERS TO DETERMINE THE RENDERING QUALITY
//
//**************************************************************************

public void setQuality(int resolution,double step)
{
	this.resolution=resolution;
	this.step=step;
	// Resizes the sample grid, so any size used by raytrace must come from this call.
	pbuf2=new int[resolution*resolution];
}

//**************************************************************************
//
//	SOME OTHER SETTINGS
//
//**************************************************************************

public void setCube(boolean visible)
{
	cube_visible=visible;
}

//*****************************************************************************
//
//	RAY-TRACE VOLUME DATA
//
//*****************************************************************************

public void raytrace(Voxel voxel)
{
	//----- SETTING -------------

	this.voxel=voxel;

	//----- ALL ANALYSIS --------

	raytrace();

	//----- DRAW A CUBE ---------

	if(cube_visible) drawCube();
}

//----- RAYTRACE WHOLE IMAGE --------------

private void raytrace()
{
	//----- PRECALCULATION ------------------

	double ratio=(double)width/resolution;

	//----- LOWER RESOLUTION ----------------

	for(int i=0;i<resolution;i++)
	{
		for(int j=0;j<resolution;j++)
		{
			// The offsets lie in [0,1) at cell corners; with resolution 4 they are 0, 0.25, 0.5
			// and 0.75.
			pbuf2[i+j*resolution]=raycast((double)i/resolution,(double)j/resolution);
		}
	}

	//----- TRANSLATE INTO LARGE IMAGE ------

	for(int i=0;i<width;i++)
	{
		for(int j=0;j<width;j++)
		{
			// Nearest-neighbour upscale: with width 400 and resolution 100 the ratio is 4, so
			// display pixel 7 copies sample 1.
			pbuf[i+j*width]=pbuf2[(int)(i/ratio)+(int)(j/ratio)*resolution];
		}
	}
}

//----- POINT-WISE RAYTRACE ---------------

private int raycast(double dx,double dy)
{
	//----- AUXIALIARIES --------------------

	double sum_density=0;
	double sum_red=0,sum_blue=0;

	//----- RAY-CAST ------------------------

	double[] ray=Vector.add(scr,Vector.add(Vector.scale(scr_dx,dx),Vector.scale(scr_dy,dy)));
	// Each step has length step along the line from the eye through this screen point; marching
	// starts at the screen plane.
	double[] dv=Vector.scale(Vector.normalize(Vector.sub(ray,eye)),step);
	// Looks for the cube entry for about 2 units of travel, which is 200 checked advances when
	// step is 0.01. A ray still outside after that returns opaque black.
	for(int i=(int)(2/step);!voxel.inner(ray);)
	{
		ray=Vector.add(ray,dv);
		if(i--==0) return(0xff000000);
	}
	// Samples before it advances, so the first sample lies at the entry point.
	while(voxel.inner(ray))
	{
		//----- DENSITY VALUES --------------

		double density=voxel.getDensity(ray); ray=Vector.add(ray,dv);

		//----- LIGHTING --------------------

		if(density>0)
		{
			// sum_density holds the absolute density seen so far, so earlier material dims later
			// samples. With reduction 1, step 0.01 and sum 50, the factor is exp(-0.5), about
			// 0.61.
			sum_density+=density;	//DENSITY SHADING
			sum_red+=intensity*density*Math.exp(-reduction*sum_density*step);
		}
		else
		{
			// Negative densities add their magnitude, both to the blue sum and to the shared
			// attenuation.
			sum_density-=density;	//DENSITY SHADING
			sum_blue-=intensity*density*Math.exp(-reduction*sum_density*step);
		}
	}

	//----- TERMINAL COLOR VALUES -----------

	int red=(int)(sum_red*step*256);
	int blue=(int)(sum_blue*step*256);
	if(red>255) red=255;
	if(blue>255) blue=255;
	return(0xff000000|(red<<16)|blue);
}

//*****************************************************************************
//
//	DRAW CUBE ON COLOR BUFFER
//
//*****************************************************************************

private void drawCube()
{
	//----- CALCULATION ---------------------

	for(int i=0;i<cube.edge.length;i++)
	{
		int[][] iv=new int[2][3];
		for(int j=0;j<2;j++)
		{
			double[] v=Matrix.transform3(matCube,cube.vertex[cube.edge[i][j]]);
			// Perspective scale is (distance-1)/(distance-v[2]). With distance 3, width 400 and
			// v=(0.5,0.5,0), screen x is 0.5*2/3*400+200, which is 333.
			iv[j][0]=(int)(v[1]*(distance-1)/(distance-v[2])*width)+width/2;
			iv[j][1]=(int)(v[0]*(distance-1)/(distance-v[2])*width)+width/2;
			// Fixed-point depth; drawLine's z>>23 turns it into (v[2]+1)*128 brightness, so v[2]=0
			// adds 128.
			iv[j][2]=(int)((v[2]+1)*(1<<30));
		}
		drawLine(iv);
	}
}

//----- DRAW A LINE -------------------------

private void drawLine(int[][] tv)
{
	int x=tv[0][0],y=tv[0][1],z=tv[0][2];
	int dx=tv[1][0]-tv[0][0],dy=tv[1][1]-tv[0][1],dz=tv[1][2]-tv[0][2];
	// Bresenham with doubled error terms so it stays in integer arithmetic.
	int dx2=2*(dx>=0?dx:-dx);
	int dy2=2*(dy>=0?dy:-dy);
	int wx=(dx>=0?dx:-dx),wy=(dy>=0?dy:-dy);
	int ex,ey,i;

	// Steps along the longer axis, plotting wx+1 or wy+1 pixels.
	if(wx>wy)
	{
		ey=-(dx>=0?dx:-dx);
		// Depth moves by an equal integer share each pixel.
		dz/=wx+1;
		for(i=0;i<=wx;i++)
		{
			plot(x,y,z>>23);
			x+=addDir(dx);
			ey+=dy2;
			z+=dz;
			if(ey>=0)
			{
				y+=addDir(dy);
				ey-=dx2;
			}
		}
	}
	else
	{
		ex=-(dy>=0?dy:-dy);
		dz/=wy+1;
		for(i=0;i<=wy;i++)
		{
			plot(x,y,z>>23);
			y+=addDir(dy);
			ex+=dx2;
			z+=dz;
			if(ex>=0)
			{
				x+=addDir(dx);
				ex-=dy2;
			}
		}
	}
}

//----- ADJUST DIRECTION OF ERROR BY DX/DY --

private int addDir(int dxy)
{
	// Sign of the delta: -1, 0 or 1.
	if(dxy<0) return(-1);
	return(dxy==0?0:1);
}

//----- PUT COLOR DOT -----------------------

private	void plot(int x,int y,int z)
{
	// Clips points outside the window.
	if(x<0||x>=width||y<0||y>=width) return;
	int c=pbuf[x+y*width];
	// Adds the same gray amount to every channel, clamped at 255, so the edges brighten the
	// rendered pixels.
	int r=z+((c&0x00ff0000)>>16);
	int g=z+((c&0x0000ff00)>>8);
	int b=z+((c&0x000000ff));
	if(r>255) r=255;
	if(g>255) g=255;
	if(b>255) b=255;
	pbuf[x+y*width]=0xff000000|(r<<16)|(g<<8)|b;
}
}
