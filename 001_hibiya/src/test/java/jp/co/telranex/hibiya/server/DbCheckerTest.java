/*
 * Tests DbChecker against an in-memory H2 database that is created once for the class, with a
 * table emp of three rows. db builds the checker through Configs.service and runs one cycle. The
 * tests cover a Table row count with metadata, SQL that stores the first row, NG for a bad URL,
 * user or password, and a driver loaded from a Jar, including after Java serialisation.
 */
package jp.co.telranex.hibiya.server;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DbCheckerTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while no connection is open, so the
	 * checker's own connections still see emp.
	 */
	static final String URL = "jdbc:h2:mem:dbchecker;DB_CLOSE_DELAY=-1";

	/**
	 * The connection stays open for the whole class. It supplies the metadata the expected
	 * versions are built from and runs the final shutdown.
	 */
	static Connection conn;

	/** the H2 jar in the local Maven repository */
	static String jar;

	@BeforeAll
	static void createTable() throws Exception {
		// This is the jar or directory the H2 Driver class was loaded from, turned into a file
		// path for the Jar element.
		jar = new File(org.h2.Driver.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		// The first connection creates the database, so sa with pw become its credentials, and
		// other users or passwords are refused.
		conn = DriverManager.getConnection(URL, "sa", "pw");
		try (Statement st = conn.createStatement()) {
			st.execute("create table emp(id int, name varchar(10), age int)");
			// Three rows, so the Table check stores a Count of 3.
			st.execute("insert into emp values (1, 'ann', 30), (2, 'bob', 40), (3, 'cy', 50)");
		}
	}

	@AfterAll
	static void dropDatabase() throws Exception {
		conn.createStatement().execute("shutdown");
	}

	static AbstractChecker db(String settings) throws Exception {
		AbstractChecker c = Configs.service("<Service class='jp.co.telranex.hibiya.server.DbChecker'>" + settings + "</Service>");
		c.start();
		return c;
	}

	@Test
	void tableStoresCountAndMetadata() throws Exception {
		AbstractChecker c = db("<Driver>org.h2.Driver</Driver><URL>" + URL + "</URL><User>sa</User><Password>pw</Password><Table>emp</Table>");
		assertEquals(IChecker.Status.OK, c.getCheckerStatus());
		assertEquals(3L, ((Number) c.getResult("Count")).longValue());
		assertEquals("H2", c.getResult("Database"));
		assertEquals("H2 JDBC Driver", c.getResult("Driver"));
		// Versions are stored as "major.minor" for the database and the driver. JDBCVersion uses a
		// space instead of a dot.
		assertEquals(conn.getMetaData().getDatabaseMajorVersion() + "." + conn.getMetaData().getDatabaseMinorVersion(), c.getResult("DatabaseVersion"));
		assertEquals(conn.getMetaData().getDriverMajorVersion() + "." + conn.getMetaData().getDriverMinorVersion(), c.getResult("DriverVersion"));
		assertEquals(conn.getMetaData().getJDBCMajorVersion() + " " + conn.getMetaData().getJDBCMinorVersion(), c.getResult("JDBCVersion"));
	}

	@Test
	void sqlStoresTheFirstRowByColumnName() throws Exception {
		// With SQL given, results are keyed by column label as H2 reports it, upper-cased: NAME
		// and the alias YEARS. The first row by id is ann, 30, and no Count is stored.
		AbstractChecker c = db("<URL>" + URL + "</URL><User>sa</User><Password>pw</Password><Table>emp</Table>"
				+ "<SQL>select name, age as years from emp order by id</SQL>");
		assertEquals(IChecker.Status.OK, c.getCheckerStatus());
		assertEquals("ann", c.getResult("NAME"));
		assertEquals(30, c.getResult("YEARS"));
		assertNull(c.getResult("Count"));
		assertEquals("H2", c.getResult("Database"));
	}

	@Test
	void wrongUrlUserOrPasswordIsNg() throws Exception {
		// Four cases: an unknown URL scheme, the same URL with the H2 jar loaded, an unknown user,
		// and a wrong password.
		String[] settings = {
			"<URL>jdbc:nosuch:db</URL><User>sa</User><Password>pw</Password>",
			"<Jar>" + jar + "</Jar><Driver>org.h2.Driver</Driver><URL>jdbc:nosuch:db</URL>",
			"<URL>" + URL + "</URL><User>nobody</User><Password>pw</Password>",
			"<URL>" + URL + "</URL><User>sa</User><Password>wrong</Password>",
		};
		for (String s : settings) {
			AbstractChecker c = db(s + "<Table>emp</Table>");
			assertEquals(IChecker.Status.NG, c.getCheckerStatus(), s);
			assertNotNull(c.getException(), s);
			assertNull(c.getResult("Count"), s);
		}
	}

	@Test
	void jarDriverIsLoadedFromTheJarAndConnects() throws Exception {
		// This uses its own in-memory database with no user, and the alias seven comes back as
		// SEVEN.
		DbChecker c = (DbChecker) db("<Jar>" + jar + "</Jar><Driver>org.h2.Driver</Driver><URL>jdbc:h2:mem:jar</URL><SQL>select 7 as seven</SQL>");
		assertEquals(IChecker.Status.OK, c.getCheckerStatus(), String.valueOf(c.getException()));
		assertEquals(7, c.getResult("SEVEN"));
		// The checker's loader defines the Driver class itself, so the class is not delegated to
		// the class path copy.
		assertSame(c.loader, c.loader.loadClass("org.h2.Driver").getClassLoader());

		// a copy sent to a monitor loads the driver again
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The copy is serialised and read back, and check is called directly on it, so the driver
		// has to be loaded again after deserialisation.
		new ObjectOutputStream(bytes).writeObject(c);
		DbChecker copy = (DbChecker) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		copy.check();
		assertEquals(IChecker.Status.OK, copy.getCheckerStatus(), String.valueOf(copy.getException()));
	}
}
