/*
 * Builds triangle meshes as shared arrays of vertex positions, index-pair edges and index-triple
 * faces, either from caller data or from generators for a box, a grid plane and solids of
 * revolution. The sphere, torus, cylinder and cone generators only build an (r, y) profile and
 * pass it to setRevolution, which sweeps it around the y axis and picks a layout by whether the
 * profile's ends lie on the axis. Every generator, and the constructor when it builds faces,
 * finishes with setNormal. setNormal must run after vertex and face are final, because it sizes
 * its arrays from them and reads their indices. Normals are kept as points one unit away from a
 * face centroid or a vertex, not as bare directions.
 */
package library.graphics;

public class Model{

    /**
     * Each row is one point {x, y, z}; edge and face rows hold indices into this array.
     */
    public double[][] vertex;
    /**
     * Both normal arrays stay null until setNormal runs, so a model built from edges alone has
     * none.
     */
    public double[][] normal_face;
    public double[][] normal_vertex;
    public int[][]    edge;
    public int[][]    face;

    /**
     * Leaves every array null; a set method must run before anything reads the mesh.
     */
    public Model(){}    
    
    public Model(double[][] vertex, int[][] index){

        this.vertex = Array.copy(vertex);

        // two indices per entry are edges; otherwise faces, with quads split into two triangles
        if(index[0].length != 2){

            // This first pass counts output triangles so face can be sized exactly: a triangle
            // adds one and any other row adds two, so rows of lengths 3, 4 and 4 give 5.
            int n = 0;
            for(int i=0; i<index.length; i++){
	
                if(index[i].length == 3)n += 1;
                else n += 2;
            }
			
            face = new int[n][];			
            n = 0;
            for(int i=0; i<index.length; i++){

                if(index[i].length == 3)face[n++] = Array.copy(index[i]);
                else{
				
                    // A quad a, b, c, d splits along its a–c diagonal into (a, b, c) and (c, d,
                    // a), keeping the quad's winding so both halves face the same way; rows longer
                    // than four use only their first four indices.
                    face[n++] = Array.make(index[i][0], index[i][1], index[i][2]);
                    face[n++] = Array.make(index[i][2], index[i][3], index[i][0]);
                }
            }
			
            setNormal();
        }
        else{
		
            // Edge-only models skip setNormal, so face and both normal arrays stay null.
            edge = Array.copy(index);
        }
    }

    public Model(double[][] vertex, int[][] edge, int[][] face){

        // face goes through the two-argument constructor, so its rows must not be pairs, or they
        // would be taken as edges and then replaced by the next line.
        this(vertex, face);
        this.edge = Array.copy(edge);
    }

    public void setBox(double width, double height, double depth){

        // Centred on the origin: indices 0–3 are the +z side and 4–7 the −z side, each running
        // counterclockwise seen from +z, starting at the (+x, +y) corner.
        vertex = new double[][]{{ width / 2,  height / 2,  depth / 2},
                                {-width / 2,  height / 2,  depth / 2},
                                {-width / 2, -height / 2,  depth / 2},
                                { width / 2, -height / 2,  depth / 2},
                                { width / 2,  height / 2, -depth / 2},
                                {-width / 2,  height / 2, -depth / 2},
                                {-width / 2, -height / 2, -depth / 2},
                                { width / 2, -height / 2, -depth / 2}};

        // Twelve edges: the four sides of each square, then four that join the squares corner to
        // corner.
        edge = new int[][]{{0, 1},
                          {1, 2},
                          {2, 3},
                          {3, 0},
                          {4, 5},
                          {5, 6},
                          {6, 7},
                          {7, 4},
                          {0, 4},
                          {1, 5},
                          {2, 6},
                          {3, 7}};


        // Each side is two triangles wound so that, for positive sizes, setNormal's cross product
        // points outward; the +z triangle {0,1,2} gives (0, 0, width·height).
        face = new int[][]{{0, 1, 2},
                          {2, 3, 0},
                          {4, 7, 6},
                          {6, 5, 4},
                          {0, 4, 5},
                          {5, 1, 0},
                          {1, 5, 6},
                          {6, 2, 1},
                          {2, 6, 7},
                          {7, 3, 2},
                          {3, 7, 4},
                          {4, 0, 3}};

        setNormal();
    }
	
    public void setCube(double width){

        setBox(width, width, width);
    }

    public void setPlane(int n, double width, double height){

        // Builds an n-by-n grid of cells in the z = 0 plane, centred on the origin, with the
        // vertex at row i (along y) and column j (along x) at index i·(n+1)+j. The counts are
        // (n+1)² vertices, 2n(n+1) edges and 2n² triangles, so n = 2 gives 9, 12 and 8.
        vertex = new double[(n + 1) * (n + 1)][];
        edge = new int[2 * n * (n + 1)][];
        face = new int[2 * n * n][];

        int k = 0;
        for(int i=0; i<n+1; i++){
            for(int j=0; j<n+1; j++){

                // With width 4 and n = 2, x is −2, 0 and 2 for j = 0, 1 and 2. With n = 0 the
                // double division gives an infinite or NaN step, and x and y become NaN.
                vertex[k++] = Array.make(-width / 2 + width / n * j,
                                         -height / 2 + height / n * i,
                                         0);
            }
        }

        k = 0;
        // Each cell adds its edge up to the next row and its edge across to the next column; the
        // last row and the last column are left to the next loop.
        for(int i=0; i<n; i++){
            for(int j=0; j<n; j++){

                edge[k++] = Array.make(i * (n + 1) + j, (i + 1) * (n + 1) + j);
                edge[k++] = Array.make(i * (n + 1) + j, i * (n + 1) + j + 1);
            }
        }

        // closing edges along the last row and the last column
        for(int i=0; i<n; i++){

            // Row n runs along y = height/2 and column n along x = width/2; for n = 2 these add 4
            // edges to the 8 from the loop above.
            edge[k++] = Array.make(n * (n + 1) + i, n * (n + 1) + (i + 1));
            edge[k++] = Array.make(i * (n + 1) + n, (i + 1) * (n + 1) + n);
        }

        k = 0;
        for(int i=0; i<n; i++){
            for(int j=0; j<n; j++){

                // The cell splits along its (i, j)–(i+1, j+1) diagonal; both triangles run
                // counterclockwise seen from +z, so for positive sizes their normals point to +z.
                face[k++] = Array.make(i * (n + 1) + j, i * (n + 1) + j + 1, (i + 1) * (n + 1) + j + 1);
                face[k++] = Array.make((i + 1) * (n + 1) + j + 1, (i + 1) * (n + 1) + j, i * (n + 1) + j);
            }
        }

        setNormal();
    }
	
    public void setPlane(double width, double height){

        setPlane(1, width, height);
    }

    public void setSphere(int n, double radius){

        // The profile is a half circle from the top pole (0, radius) to the bottom pole (0,
        // −radius) in n steps, and it is swept in 2n steps so both directions share the angular
        // step π/n. With n = 2 this gives 6 vertices: two poles and a ring of four.
        double[] tr = new double[n + 1];
        double[] ty = new double[n + 1];

        for(int i=0; i<n+1; i++){

            tr[i] = radius * Math.sin(Math.PI / n * i);
            ty[i] = radius * Math.cos(Math.PI / n * i);
        }
        // sin(π) is not exactly zero in double arithmetic, so both ends are forced to 0;
        // setRevolution tests r == 0 exactly to choose its two-pole layout.
        tr[0] = 0;
        tr[n] = 0;

        setRevolution(2 * n, tr, ty);
    }

    public void setTorus(int n1, int n2, double radius1, double radius2){

        double[] tr = new double[n2 + 1];
        double[] ty = new double[n2 + 1];

        for(int i=0; i<n2; i++){

            // A circle of radius radius2, centred at distance radius1 from the axis, sampled at n2
            // points.
            tr[i] = radius1 + radius2 * Math.sin(2 * Math.PI / n2 * i);
            ty[i] = radius2 * Math.cos(2 * Math.PI / n2 * i );
        }
        // The closing point is copied, not recomputed, so r[0] == r[m−1] holds exactly and
        // setRevolution takes its closed-profile layout, which drops this duplicate; if radius1 is
        // 0, both ends lie on the axis instead.
        tr[n2] = tr[0];
        ty[n2] = ty[0];

        setRevolution(n1, tr, ty);
    }

    public void setCylinder(int n, double radius, double height){

        // The profile runs top centre, top rim, bottom rim, bottom centre, so both ends lie on the
        // axis and the ends are capped; with m = 4 this makes 2n+2 vertices, 5n edges and 4n
        // triangles.
        double[] tr = new double[]{0, radius, radius, 0};
        double[] ty = new double[]{height / 2, height / 2, -height / 2, -height / 2};

        setRevolution(n, tr, ty);
    }

    public void setCone(int n, double radius, double height){

        // The profile runs apex, rim, base centre; with m = 3 this gives n+2 vertices, 3n edges
        // and 2n triangles.
        double[] tr = new double[]{0, radius, 0};
        double[] ty = new double[]{height, 0, 0};

        setRevolution(n, tr, ty);
    }

    // rotates the profile (r, y) around the y axis in n steps
    public void setRevolution(int n, double[] r, double[] y){

        // A profile point (r, y) at step i lands at (r·cos θ, y, −r·sin θ) with θ = 2πi/n. The
        // branches are chosen by exact comparisons on r.
        int m = r.length;

        // profile touches the axis at both ends
        if(r[0] == 0 && r[m - 1] == 0){

            // The poles are vertices 0 and (m−2)n+1, with rings of m−2 points between them at
            // i·(m−2)+j, j counting from 1. Each step adds a spoke from the top pole, two edges
            // per inner point, one ring edge and a spoke to the bottom pole: 2m−3 edges and 2m−4
            // triangles. A cylinder with n = 3 gets 8, 15 and 12.
            vertex = new double[(m - 2) * n + 2][];
            edge = new int[(2 * m - 3) * n][];
            face = new int[(2 * m - 4) * n][];

            int cv = 0;
            int ce = 0;
            int cf = 0;

            vertex[cv++] = Array.make(0, y[0], 0);
            for(int i=0; i<n; i++){

                double sin = Math.sin(2 * Math.PI / n * i);
                double cos = Math.cos(2 * Math.PI / n * i);
				
                for(int j=1; j<m-1; j++)vertex[cv++] = Array.make(r[j] * cos, y[j], -r[j] * sin);
            }
            vertex[cv++] = Array.make(0, y[m - 1], 0);

            for(int i=0; i<n-1; i++){

                edge[ce++] = Array.make(0, i * (m - 2) + 1);
                face[cf++] = Array.make(0, i * (m - 2) + 1, (i + 1) * (m - 2) + 1);

                for(int j=1; j<m-2; j++){

                    edge[ce++] = Array.make(i * (m - 2) + j, (i + 1) * (m - 2) + j);
                    edge[ce++] = Array.make(i * (m - 2) + j, i * (m - 2) + j + 1);

                    face[cf++] = Array.make(i * (m - 2) + j,
                                            i * (m - 2) + j + 1,
                                            (i + 1) * (m - 2) + j + 1);
                    face[cf++] = Array.make((i + 1) * (m - 2) + j + 1,
                                            (i + 1) * (m - 2) + j,
                                            i * (m - 2) + j);
                }

                edge[ce++] = Array.make(i * (m - 2) + m - 2, (i + 1) * (m - 2) + m - 2);
                edge[ce++] = Array.make(i * (m - 2) + m - 2, (m - 2) * n + 1);

                face[cf++] = Array.make(i * (m - 2) + m - 2,
                                        (m - 2) * n + 1,
                                        (i + 1) * (m - 2) + m - 2);
            }

            // Step n−1 is written separately because it must join ring 0 rather than a ring n that
            // does not exist; the 0·(m−2) terms mark ring 0.
            edge[ce++] = Array.make(0, (n - 1) * (m - 2) + 1);
            face[cf++] = Array.make(0, (n - 1) * (m - 2) + 1, 0 * (m - 2) + 1);
			
            for(int j=1; j<m-2; j++){

                edge[ce++] = Array.make((n - 1) * (m - 2) + j, 0 * (m - 2) + j);
                edge[ce++] = Array.make((n - 1) * (m - 2) + j, (n - 1) * (m - 2) + j + 1);
				
                face[cf++] = Array.make((n - 1) * (m - 2) + j,
                                        (n - 1) * (m - 2) + j + 1,
                                        0 * (m - 2) + j + 1);
                face[cf++] = Array.make(0 * (m - 2) + j + 1,
                                        0 * (m - 2) + j,
                                        (n - 1) * (m - 2) + j);
            }

            edge[ce++] = Array.make((n - 1) * (m - 2) + m - 2, 0 * (m - 2) + m - 2);
            edge[ce++] = Array.make((n - 1) * (m - 2) + m - 2, (m - 2) * n + 1);
			
            face[cf++] = Array.make((n - 1) * (m - 2) + m - 2,
                                    (m - 2) * n + 1,
                                    0 * (m - 2) + m - 2);
        }
        // profile touches the axis at its start only
        else if(r[0] == 0){

            // There is one pole at vertex 0 and rings of m−1 points at i·(m−1)+j. The far end
            // stays open, so each step has no bottom spoke or cap triangle: 2m−2 edges and 2m−3
            // triangles.
            vertex = new double[(m - 1) * n + 1][];
            edge = new int[(2 * m - 2) * n][];
            face = new int[(2 * m - 3) * n][];

            int cv = 0;
            int ce = 0;
            int cf = 0;

            vertex[cv++] = Array.make(0, y[0], 0);
            for(int i=0; i<n; i++){

                double sin = Math.sin(2 * Math.PI / n * i);
                double cos = Math.cos(2 * Math.PI / n * i);
				
                for(int j=1; j<m; j++)vertex[cv++] = Array.make(r[j] * cos, y[j], -r[j] * sin);
			}
			
            for(int i=0; i<n-1; i++){

                edge[ce++] = Array.make(0, i * (m - 1) + 1);
                face[cf++] = Array.make(0, i * (m - 1) + 1, (i + 1) * (m - 1) + 1);

                for(int j=1; j<m-1; j++){

                    edge[ce++] = Array.make(i * (m - 1) + j, (i + 1) * (m - 1) + j);
                    edge[ce++] = Array.make(i * (m - 1) + j, i * (m - 1) + j + 1);

                    face[cf++] = Array.make(i * (m - 1) + j,
                                            i * (m - 1) + j + 1,
                                            (i + 1) * (m - 1) + j + 1);
                    face[cf++] = Array.make((i + 1) * (m - 1) + j + 1,
                                            (i + 1) * (m - 1) + j,
                                            i * (m - 1) + j);
                }

                edge[ce++] = Array.make(i * (m - 1) + m - 1, (i + 1) * (m - 1) + m - 1);
            }
			
            edge[ce++] = Array.make(0, (n - 1) * (m - 1) + 1);
            face[cf++] = Array.make(0, (n - 1) * (m - 1) + 1, 0 * (m - 1) + 1);
			
            for(int j=1; j<m-1; j++){

                edge[ce++] = Array.make((n - 1) * (m - 1) + j, 0 * (m - 1) + j);
                edge[ce++] = Array.make((n - 1) * (m - 1) + j, (n - 1) * (m - 1) + j + 1);
				
                face[cf++] = Array.make((n - 1) * (m - 1) + j,
                                        (n - 1) * (m - 1) + j + 1,
                                        0 * (m - 1) + j + 1);
                face[cf++] = Array.make(0 * (m - 1) + j + 1,
                                        0 * (m - 1) + j,
                                        (n - 1) * (m - 1) + j);
            }
			
            edge[ce++] = Array.make((n - 1) * (m - 1) + m - 1, 0 * (m - 1) + m - 1);
        }
        // profile touches the axis at its end only: reverse it and retry
        else if(r[m - 1] == 0){

            // Reversing puts the axis point first. Since both ends on the axis was already ruled
            // out, the recursive call lands in the start-only branch and sets all arrays and
            // normals itself.
            double[] tr = new double[m];
            double[] ty = new double[m];

            for(int i=0; i<m; i++){

                tr[m - 1 - i] = r[i];
                ty[m - 1 - i] = y[i];
            }

            setRevolution(n, tr, ty);
        }
        // closed profile: the last point repeats the first
        else if(r[0] == r[m - 1]){

            // The repeated last point is dropped, leaving m−1 points per ring at i·(m−1)+j, j
            // counting from 0. Each step also adds an edge and two triangles from point m−2 back
            // to point 0 to close the loop, giving 2m−2 edges and 2m−2 triangles; a torus with n2
            // = 4 has 4 points per ring.
            vertex = new double[(m - 1) * n][];
            edge = new int[(2 * m - 2) * n][];
            face = new int[(2 * m - 2) * n][];

            int cv = 0;
            int ce = 0;
            int cf = 0;

            for(int i=0; i<n; i++){

                double sin = Math.sin(2 * Math.PI / n * i);
                double cos = Math.cos(2 * Math.PI / n * i);

                for(int j=0; j<m-1; j++)vertex[cv++] = Array.make(r[j] * cos, y[j], -r[j] * sin);
            }

            for(int i=0; i<n-1; i++){

                for(int j=0; j<m-2; j++){

                    edge[ce++] = Array.make(i * (m - 1) + j, (i + 1) * (m - 1) + j);
                    edge[ce++] = Array.make(i * (m - 1) + j, i * (m - 1) + j + 1);

                    face[cf++] = Array.make(i * (m - 1) + j,
                                            i * (m - 1) + j + 1,
                                            (i + 1) * (m - 1) + j + 1);
                    face[cf++] = Array.make((i + 1) * (m - 1) + j + 1,
                                            (i + 1) * (m - 1) + j,
                                            i * (m - 1) + j);
                }

                edge[ce++] = Array.make(i * (m - 1) + m - 2, (i + 1) * (m - 1) + m - 2);
                edge[ce++] = Array.make(i * (m - 1) + m - 2, i * (m - 1) + 0);

                face[cf++] = Array.make(i * (m - 1) + m - 2,
                                        i * (m - 1) + 0,
                                        (i + 1) * (m - 1) + 0);
                face[cf++] = Array.make((i + 1) * (m - 1) + 0,
                                        (i + 1) * (m - 1) + m - 2,
                                        i * (m - 1) + m - 2);
            }

            for(int j=0; j<m-2; j++){

                edge[ce++] = Array.make((n - 1) * (m - 1) + j, 0 * (m - 1) + j);
                edge[ce++] = Array.make((n - 1) * (m - 1) + j, (n - 1) * (m - 1) + j + 1);

                face[cf++] = Array.make((n - 1) * (m - 1) + j,
                                        (n - 1) * (m - 1) + j + 1,
                                        0 * (m - 1) + j + 1);
                face[cf++] = Array.make(0 * (m - 1) + j + 1,
                                        0 * (m - 1) + j,
                                        (n - 1) * (m - 1) + j);
            }

            edge[ce++] = Array.make((n - 1) * (m - 1) + m - 2, 0 * (m - 1) + m - 2);
            edge[ce++] = Array.make((n - 1) * (m - 1) + m - 2, (n - 1) * (m - 1) + 0);
			
            face[cf++] = Array.make((n - 1) * (m - 1) + m - 2,
                                    (n - 1) * (m - 1) + 0,
                                    0 * (m - 1) + 0);
            face[cf++] = Array.make(0 * (m - 1) + 0,
                                    0 * (m - 1) + m - 2,
                                    (n - 1) * (m - 1) + m - 2);
            System.out.println("ok");
        }
        // open profile away from the axis
        else{

            // All m points are kept, in rings at i·m+j, and neither end is closed. Each step has
            // 2m−1 edges, one more ring edge for the last point, and 2m−2 triangles.
            vertex = new double[m * n][];
            edge = new int[(2 * m - 1) * n][];
            face = new int[(2 * m - 2) * n][];

            int cv = 0;
            int ce = 0;
            int cf = 0;

            for(int i=0; i<n; i++){

                double sin = Math.sin(2 * Math.PI / n * i);
                double cos = Math.cos(2 * Math.PI / n * i);
				
                for(int j=0; j<m; j++)vertex[cv++] = Array.make(r[j] * cos, y[j], -r[j] * sin);
            }

            for(int i=0; i<n-1; i++){

                for(int j=0; j<m-1; j++){

                    edge[ce++] = Array.make(i * m + j, (i + 1) * m + j);
                    edge[ce++] = Array.make(i * m + j, i * m + j + 1);
					
                    face[cf++] = Array.make(i * m + j, i * m + j + 1, (i + 1) * m + j + 1);
                    face[cf++] = Array.make((i + 1) * m + j + 1, (i + 1) * m + j, i * m + j);
                }

                edge[ce++] = Array.make(i * m + m - 1, (i + 1) * m + m - 1);
            }

            for(int j=0; j<m-1; j++){

                edge[ce++] = Array.make((n - 1) * m + j, 0 * m + j);
                edge[ce++] = Array.make((n - 1) * m + j, (n - 1) * m + j + 1);

                face[cf++] = Array.make((n - 1) * m + j,
                                        (n - 1) * m + j + 1,
                                        0 * m + j + 1);
                face[cf++] = Array.make(0 * m + j + 1,
                                        0 * m + j,
                                        (n - 1) * m + j);
            }

            edge[ce++] = Array.make((n - 1) * m + m - 1, 0 * m + m - 1);
        }

        setNormal();
    }

	// normals are stored as end points: unit normal added to the face centre or the vertex
	public void setNormal(){

		// face and vertex must both be set, and every face index must be within vertex.
		// normal_vertex starts as zero vectors because its rows are sums.
		normal_face = new double[face.length][];
		normal_vertex = new double[vertex.length][3];	

		for(int i=0; i<face.length; i++){

			// The unnormalized cross product (v1−v0)×(v2−v0) is twice the triangle's area long, so
			// the per-vertex sums weight larger triangles more and a degenerate triangle adds
			// nothing. It points to the side from which the triangle runs counterclockwise.
			normal_face[i] = Vector.cross(Vector.sub(vertex[face[i][1]], vertex[face[i][0]]), 
										  Vector.sub(vertex[face[i][2]], vertex[face[i][0]]));
			for(int j=0; j<3; j++){

				// This must read the raw cross product before the next loop replaces
				// normal_face[i] with an end point. For a box of side 1, vertex 0 is in two +z,
				// two +y and one +x triangles, summing to (1, 2, 2), which normalizes to (1/3,
				// 2/3, 2/3).
				normal_vertex[face[i][j]] = Vector.add(normal_vertex[face[i][j]], normal_face[i]);
			}
		}

		double[] cvertex = new double[3];
		for(int i=0; i<face.length; i++){

			for(int j=0; j<3; j++){

				// This is the triangle's centroid; the stored face normal is the unit normal moved
				// to start here, so box triangle {0,1,2} gets (−w/6, h/6, d/2 + 1).
				cvertex[j] = (vertex[face[i][0]][j] +
							  vertex[face[i][1]][j] +
							  vertex[face[i][2]][j]) / 3;
			}
			normal_face[i] = Vector.add(Vector.normalize(normal_face[i]), cvertex);
		}

						  
		for(int i=0; i<vertex.length; i++){

			// A vertex that no face uses still holds the zero vector when it is normalized here.
			normal_vertex[i] = Vector.add(Vector.normalize(normal_vertex[i]), vertex[i]);
		}

	}
}
