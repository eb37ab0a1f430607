/*
 * Tests the NetLogo driver through ISimulator against example/model.nlogo, each test starting from
 * a fresh simulator that loaded has opened and set up. The tests cover values after setup and
 * steps, written variables, the PNG snapshot of the view, variable types and name lookup. Numbers
 * come back as Double.
 */
package lorvofen.pams3.driver.netlogo;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import lorvofen.pams3.adapter.common.Display2D;
import lorvofen.pams3.common.DataType;
import lorvofen.pams3.common.Globals;
import lorvofen.pams3.driver.common.ISimulator;

public class NetlogoTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private ISimulator loaded(int experimentID) {
		ISimulator simulator = new Netlogo();
		simulator.load("example/model.nlogo", experimentID);
		simulator.setup();
		return simulator;
	}

	@Test
	public void loadSetupStepAndFree() {
		ISimulator simulator = loaded(1);
		assertEquals(0.0, simulator.getVariableWithName("ticks"));
		assertEquals(10.0, simulator.getVariableWithName("population"));
		assertEquals(true, simulator.getVariableWithName("grow?"));
		assertEquals("sheep", simulator.getVariableWithName("label"));
		simulator.nextStep(1);
		simulator.nextStep(2);
		assertEquals(2.0, simulator.getVariableWithName("ticks"));
		simulator.free();
		// free must be the last call, because any later read is expected to fail with
		// NullPointerException.
		assertThrows(NullPointerException.class, () -> simulator.getVariableWithName("ticks"));
		assertThrows(RuntimeException.class, () -> new Netlogo().load("missing.nlogo", 1));
	}

	@Test
	public void setVariable() {
		ISimulator simulator = loaded(1);
		// An int written to a numeric variable reads back as the Double 25.0.
		simulator.setVariableWithName("population", 25);
		assertEquals(25.0, simulator.getVariableWithName("population"));
		simulator.setVariableWithName("label", "wolf");
		assertEquals("wolf", simulator.getVariableWithName("label"));
	}

	@Test
	public void snapshot() throws Exception {
		// IMAGES_PATH is a shared static that is not restored, so it stays set to this folder for
		// any later test in the same run.
		Globals.IMAGES_PATH = folder.getRoot().getPath();
		ISimulator simulator = loaded(7);
		simulator.nextStep(1);
		simulator.nextStep(2);
		Display2D display = (Display2D) simulator.getVariableWithName("display");
		// The file name carries the experiment ID given to load (7) and the last step passed to
		// nextStep (2), which gives display7-2.png inside IMAGES_PATH.
		assertEquals(new File(folder.getRoot(), "display7-2.png").getPath(), display.getFile());
		BufferedImage image = ImageIO.read(new File(display.getFile()));
		assertEquals(300, image.getWidth());
		assertEquals(300, image.getHeight());
	}

	@Test
	public void variableTypes() {
		ISimulator simulator = loaded(1);
		assertEquals(DataType.FLOAT, simulator.getVariableTypeWithName("population"));
		assertEquals(DataType.BOOLEAN, simulator.getVariableTypeWithName("grow?"));
		assertEquals(DataType.STRING, simulator.getVariableTypeWithName("label"));
		assertEquals(DataType.DISPLAY2D, simulator.getVariableTypeWithName("display"));
		// A name the model lacks gives UNDEFINED rather than an exception.
		assertEquals(DataType.UNDEFINED, simulator.getVariableTypeWithName("wolves"));
	}

	@Test
	public void containVariable() {
		ISimulator simulator = loaded(1);
		assertTrue(simulator.containVariableWithName("population"));
		assertTrue(simulator.containVariableWithName("display"));
		assertFalse(simulator.containVariableWithName("wolves"));
	}
}
