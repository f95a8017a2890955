package library.graphics;

import static org.junit.Assert.*;

import org.junit.Test;

public class ModelTest{

	// checks the counts, that every entry is filled and that every index names a vertex
	private void check(Model m, int vertices, int edges, int faces){

		assertEquals(vertices, m.vertex.length);
		assertEquals(edges, m.edge.length);
		assertEquals(faces, m.face.length);
		for(int[] e : m.edge)for(int i : e)assertTrue(i >= 0 && i < vertices);
		for(int[] f : m.face)for(int i : f)assertTrue(i >= 0 && i < vertices);
	}

	// every face normal leans away from the origin, which lies inside the shape
	private void checkOutward(Model m){

		for(int i=0; i<m.face.length; i++){

			double[] centre = Vector.scale(Vector.add(Vector.add(m.vertex[m.face[i][0]], m.vertex[m.face[i][1]]),
													  m.vertex[m.face[i][2]]), 1.0 / 3);
			assertTrue("face " + i, Vector.dot(Vector.sub(m.normal_face[i], centre), centre) > 0);
		}
	}

	@Test
	public void indexRowsOfFourAreSplitIntoTwoTriangles(){

		double[][] v = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}, {0, 1, 0}, {0, 0, 1}};
		Model m = new Model(v, new int[][]{{0, 1, 2, 3}, {0, 1, 4}});

		assertArrayEquals(new int[][]{{0, 1, 2}, {2, 3, 0}, {0, 1, 4}}, m.face);
		assertNull(m.edge);
		// the quad lies in z = 0 and is wound counter-clockwise seen from +z
		assertArrayEquals(new double[]{1, 1, 1}, m.normal_vertex[2], 1e-9);
		v[0][0] = 9;
		assertEquals(0, m.vertex[0][0], 0);
	}

	@Test
	public void indexRowsOfTwoAreEdgesAndLeaveTheNormalsNull(){

		double[][] v = {{0, 0, 0}, {1, 0, 0}, {1, 1, 0}};
		Model m = new Model(v, new int[][]{{0, 1}, {1, 2}});

		assertArrayEquals(new int[][]{{0, 1}, {1, 2}}, m.edge);
		assertNull(m.face);
		assertNull(m.normal_face);
		assertNull(m.normal_vertex);

		m = new Model(v, new int[][]{{0, 1}}, new int[][]{{0, 1, 2}});
		assertArrayEquals(new int[][]{{0, 1}}, m.edge);
		assertArrayEquals(new int[][]{{0, 1, 2}}, m.face);
	}

	@Test
	public void boxNormalsPointOutward(){

		Model m = new Model();
		m.setBox(2, 1, 0.5);
		check(m, 8, 12, 12);
		checkOutward(m);
		for(int i=0; i<8; i++){

			// each vertex normal is a unit vector leaning away from the centre on every axis
			double[] n = Vector.sub(m.normal_vertex[i], m.vertex[i]);
			assertEquals(1, Math.sqrt(Vector.dot(n, n)), 1e-9);
			for(int j=0; j<3; j++)assertTrue(n[j] * m.vertex[i][j] > 0);
		}
	}

	@Test
	public void primitivesHaveTheirCounts(){

		Model m = new Model();
		m.setCube(1);
		check(m, 8, 12, 12);
		m.setPlane(2, 1, 1);
		check(m, 9, 12, 8);
		for(double[] n : m.normal_face)assertEquals(1, n[2], 1e-9);
		m.setPlane(1, 1);
		check(m, 4, 4, 2);
		m.setSphere(4, 1);
		check(m, 26, 56, 48);
		checkOutward(m);
		m.setCylinder(8, 1, 2);
		check(m, 18, 40, 32);
		checkOutward(m);
		m.setCone(5, 1, 1);
		check(m, 7, 15, 10);
		m.setTorus(6, 4, 2, 0.5);
		check(m, 24, 48, 48);
	}

	@Test
	public void revolutionProfilesOnAndOffTheAxis(){

		Model m = new Model();
		// on the axis at the start only
		m.setRevolution(4, new double[]{0, 1, 1}, new double[]{1, 0, -1});
		check(m, 9, 16, 12);
		assertArrayEquals(new double[]{0, 1, 0}, m.vertex[0], 0);
		// at the end only: the profile is reversed, so the pole comes first
		m.setRevolution(4, new double[]{1, 1, 0}, new double[]{1, 0, -1});
		check(m, 9, 16, 12);
		assertArrayEquals(new double[]{0, -1, 0}, m.vertex[0], 0);
		// closed: the repeated last point is not stored again
		m.setRevolution(4, new double[]{1, 2, 1}, new double[]{1, 0, 1});
		check(m, 8, 16, 16);
		// open, away from the axis
		m.setRevolution(4, new double[]{1, 2}, new double[]{1, -1});
		check(m, 8, 12, 8);
		checkOutward(m);
		// a quarter turn takes the profile from +x to −z
		assertArrayEquals(new double[]{0, 1, -1}, m.vertex[2], 1e-9);
	}
}
