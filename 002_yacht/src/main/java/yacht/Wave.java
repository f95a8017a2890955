/*
 * Models the water as an (N+1)×(N+1) height field u and steps it with an explicit
 * finite-difference damped wave equation. The heights are copied into the inherited mesh's vertex
 * z values and per-vertex colours. u[0] is the new level, u[1] the current one and u[2] the
 * previous one. evolve fills u[0], clamps it, shifts the levels down and refreshes the mesh. make
 * allocates u and the mesh, so it must run before evolve or bomb.
 */
package yacht;

import library.graphics.Array;
import library.graphics.Material;
import library.graphics.Model;

class Wave extends Model{

    static final int DIRICHLET = 0, NEUMANN = 1;

    /**
     * N is the number of cells per side; bc is DIRICHLET or NEUMANN.
     */
    int N, bc;

    double[][][] u;
    double c, k, dr, dt, v;
    
    Material[] water;
  
    Wave(int N, int bc){
	make(N, bc);
    }

    void make(int N, int bc){
	this.N = N;
	this.bc = bc;
    
	// setModel writes vertex[(N+1)*i+j], so it relies on this mesh having (N+1)² vertices.
	setPlane(N, 1, 1);
  
	water = new Material[vertex.length];
	for(int i = 0; i < vertex.length; i++){
	    water[i] = new Material(Array.make(0.5, 0.5, 1));
	}
	init();
	evolve();

    }
    private void init(){
	// The new array is all zeros, so the surface starts flat and at rest.
	u = new double[3][N+1][N+1];

	c = 5.0;                  //波速
	k = 2;                    //減衰係数
	dr = 1.0/N;               //メッシュの大きさ
	// dt is tied to dr, so v = 25*0.1² = 0.25 for every N.
	dt = 0.1/N;               //時間の刻み
	v = c*c*dt*dt/dr/dr;      //クーラン数のようなもの

    }
    private double init_u1(double x, double y){
	return 0.2*Math.exp(-20*(x*x + y*y))*Math.cos(20*(x*x + y*y));
    }
    private double init_u2(double x, double y){
	return 0.2*Math.exp(-20*(x*x + y*y))*Math.cos(20*(x*x + y*y));
    }
    /**
     * Centred differences of u_tt + k·u_t = c²∇²u, solved for u[0], give (2u1 + (k·dt/2 - 1)u2 +
     * v·lap)/(1 + k·dt/2).
     */
    void evolve(){
	if(bc == DIRICHLET){
	    for(int i = 0; i < N+1; i++){
		u[0][0][i] = 0;
		u[0][N][i] = 0;
		u[0][i][0] = 0;
		u[0][i][N] = 0;
	    }
	}else if(bc == NEUMANN){
	    // An edge point uses its inner neighbour twice in place of the one outside the grid, and a
	    // corner does this on both axes.
	    for(int i = 1; i < N; i++){
		u[0][0][i] = (2.0*u[1][0][i]
			      + (k*dt/2.0 - 1)*u[2][0][i]
			      + v*(u[1][1][i] + u[1][1][i]
				   + u[1][0][i+1] + u[1][0][i-1]
				   - 4*u[1][0][i]))/
		    (1.0 + k*dt/2.0);

		u[0][N][i] = (2.0*u[1][N][i]
			      + (k*dt/2.0 - 1)*u[2][N][i]
			      + v*(u[1][N-1][i] + u[1][N-1][i]
				   + u[1][N][i+1] + u[1][N][i-1]
				   - 4*u[1][N][i]))/
		    (1.0 + k*dt/2.0);

		u[0][i][0] = (2.0*u[1][i][0]
			      + (k*dt/2.0 - 1)*u[2][i][0]
			      + v*(u[1][i+1][0] + u[1][i-1][0]
				   + u[1][i][1] + u[1][i][1]
				   - 4*u[1][i][0]))/
		    (1.0 + k*dt/2.0);

		u[0][i][N] = (2.0*u[1][i][N]
			      + (k*dt/2.0 - 1)*u[2][i][N]
			      + v*(u[1][i+1][N] + u[1][i-1][N]
				   + u[1][i][N-1] + u[1][i][N-1]
				   - 4*u[1][i][N]))/
		    (1.0 + k*dt/2.0);
	    }
	    u[0][0][0] = (2.0*u[1][0][0]
			  + (k*dt/2.0 - 1)*u[2][0][0]
			  + v*(u[1][1][0] + u[1][1][0]
			       + u[1][0][1] + u[1][0][1]
			       - 4*u[1][0][0]))/
		(1.0 + k*dt/2.0);

	    u[0][N][N] = (2.0*u[1][N][N]
			  + (k*dt/2.0 - 1)*u[2][N][N]
			  + v*(u[1][N-1][N] + u[1][N-1][N]
			       + u[1][N][N-1] + u[1][N][N-1]
			       - 4*u[1][N][N]))/
		(1.0 + k*dt/2.0);

	    u[0][N][0] = (2.0*u[1][N][0]
			  + (k*dt/2.0 - 1)*u[2][N][0]
			  + v*(u[1][N-1][0] + u[1][N-1][0]
			       + u[1][N][1] + u[1][N][1]
			       - 4*u[1][N][0]))/
		(1.0 + k*dt/2.0);

	    u[0][0][N] = (2.0*u[1][0][N]
			  + (k*dt/2.0 - 1)*u[2][0][N]
			  + v*(u[1][1][N] + u[1][1][N]
			       + u[1][0][N-1] + u[1][0][N-1]
			       - 4*u[1][0][N]))/
		(1.0 + k*dt/2.0);
	}

	// Interior points read only u[1] and u[2], so the order of updating them does not matter.
	for(int i = 1; i < N; i++){
	    for(int j = 1; j < N; j++){
		u[0][i][j] = (2.0*u[1][i][j]
			      + (k*dt/2.0 - 1)*u[2][i][j]
			      + v*(u[1][i+1][j] + u[1][i-1][j]
				   + u[1][i][j+1] + u[1][i][j-1]
				   - 4*u[1][i][j]))/
		    (1.0 + k*dt/2.0);
	    }
	}

	for(int i = 0; i < N+1; i++){
	    for(int j = 0; j < N+1; j++){
		if(u[0][i][j] > 0.5) u[0][i][j] = 0.5;
		else if(u[0][i][j] < -0.5) u[0][i][j] = -0.5;

		// u[2] must take u[1] before u[1] is overwritten.
		u[2][i][j] = u[1][i][j];
		u[1][i][j] = u[0][i][j];
	    }
	}
	setModel();
    }
    private void setModel(){
	for(int i = 0; i < N+1; i++){
	    for(int j = 0; j < N+1; j++){
		// The indices are transposed here. The colour is 0.5+u, so a crest at 0.5 gives white and
		// a trough at -0.5 gives pure blue.
		vertex[(N+1)*i+j][2] = u[0][j][i];
		water[(N+1)*i+j].setDiffuse(Array.make(0.5+u[0][j][i], 0.5+u[0][j][i], 1));
	    }
	}
	setNormal();
    }
    /**
     * Adds 0.2*exp(-100/s*d²) around (x,y), where grid point i sits at i/N-0.5. Adding the same
     * amount to u[1] and u[2] starts the bump at rest. For example, s=2 and d²=0.01 add about
     * 0.12.
     */
    void bomb(double x, double y, double s){
	for(int i = 0; i < N+1; i++){
	    for(int j = 0; j < N+1; j++){
		double length = ((x - (double)i/N +0.5)*(x - (double)i/N +0.5)
				 + (y - (double)j/N +0.5)*(y - (double)j/N +0.5));
		if(bc == DIRICHLET){
		    u[1][i][j] += 0.2*Math.exp(-100.0/s*length);
		    u[2][i][j] +=0.2*Math.exp(-100.0/s*length);
		}else if(bc == NEUMANN){
		    u[1][i][j] += 0.2*Math.exp(-100.0/s*length);
		    u[2][i][j] +=0.2*Math.exp(-100.0/s*length);
		}		
	    }
	}
    }
}
