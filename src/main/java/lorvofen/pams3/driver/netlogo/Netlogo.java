/*
 * Runs a NetLogo model in a headless workspace behind the ISimulator contract. Each variable name
 * is sent to NetLogo as a reporter or set command, except "display", which instead renders the
 * world into a PNG file and returns it as a Display2D. load must come first because it creates the
 * workspace that every other call uses, and free disposes of it. nextStep records the step number
 * so that snapshot file names stay distinct across steps.
 */
package lorvofen.pams3.driver.netlogo;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.nlogo.api.CompilerException;
import org.nlogo.api.LogoException;
import org.nlogo.headless.HeadlessWorkspace;

import lorvofen.pams3.adapter.common.Display2D;
import lorvofen.pams3.common.DataType;
import lorvofen.pams3.common.Globals;
import lorvofen.pams3.driver.common.ISimulator;

/**
 * 
 * Interface between PAMS and Netlogo driver
 *
 */
public class Netlogo implements ISimulator {

	private int experimentID;

	/**
	 * @return the experimentID
	 */
	public int getExperimentID() {
		return experimentID;
	}

	/**
	 * @param experimentID
	 *            the experimentID to set
	 */
	public void setExperimentID(int experimentID) {
		this.experimentID = experimentID;
	}

	/**
	 * Stays null until load creates it, and free sets it back to null, so calls made outside that
	 * window fail on the null workspace.
	 */
	private HeadlessWorkspace model = null;

	/**
	 * Only nextStep assigns this, and the snapshot file name uses it.
	 */
	private int currentStep;

	@Override
	public void free() {
		try {
			model.dispose();
		} catch (InterruptedException e) {

			e.printStackTrace();
		}
		model = null;
	}

	@Override
	public void load(String filename, int experimentID) {
		System.out.print("adapter 1");
		setExperimentID(experimentID);
		System.out.print("adapter 2");
		model = HeadlessWorkspace.newInstance();
		System.out.print("adapter 3 : " + filename);
		try {
			model.open(filename);
			System.out.print("adapter 4");
		} catch (Exception ex) {
			// Any failure to open the model file is rethrown unchecked, so the caller sees it.
			throw new RuntimeException(ex);
		}
	}

	@Override
	public void setup() {
		System.out.println("Netlogo : setup");
		try {
			model.command("setup");
		} catch (CompilerException e) {
			throw new RuntimeException(e);
		} catch (LogoException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public boolean containVariableWithName(String name) {
		// "display" is a pseudo-variable that is always reported as present, without asking
		// NetLogo.
		if (name.equals("display")) {
			return true;
		} else {
			Object value = null;
			try {
				// The name is evaluated as a NetLogo reporter. A compile or runtime error is only
				// printed and leaves value null, so the method returns false.
				value = model.report(name);
			} catch (CompilerException e) {
				e.printStackTrace();
			} catch (LogoException e) {
				e.printStackTrace();
			}
			if (value != null) {

				return true;
			} else {
				return false;
			}
		}

	}

	@Override
	public Object getVariableWithName(String name) {
		if (name.equals("display")) {
			// The world is always drawn into a fixed 300x300 RGB image, whatever the model's own
			// size.
			BufferedImage buf = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			model.getGraphics(buf);
			return this.writeImageInFile(buf, name);
		} else {
			Object res = null;
			try {
				res = model.report(name);
			} catch (CompilerException e) {
				e.printStackTrace();
			} catch (LogoException e) {
				e.printStackTrace();
			}
			return res;
		}
	}

	@Override
	public void nextStep(int step) {
		System.out.println("Netlogo : step");
		currentStep = step;
		try {
			model.command("go");
		} catch (CompilerException e) {
			throw new RuntimeException(e);
		} catch (LogoException e) {
			throw new RuntimeException(e);
		}

	}

	@Override
	public void setVariableWithName(String name, Object value) {
		System.out.println("setparameter " + name + " " + value + " " + value.getClass());
		try {
			// Strings are wrapped in quotes so NetLogo reads them as literals, while other values
			// are inserted through toString. For example ("mode", "fast") sends set mode "fast",
			// and ("speed", 2) sends set speed 2.
			model.command("set " + name + " " + (value instanceof String ? "\"" + value + "\"" : value));
		} catch (CompilerException e) {
			throw new RuntimeException(e);
		} catch (LogoException e) {
			throw new RuntimeException(e);
		}
		// Reads the variable back after setting it. For "display" this would write a snapshot
		// file.
		System.out.println("parame value " + getVariableWithName(name));

	}

	private Display2D writeImageInFile(BufferedImage img, String name) {
		// For example, experiment 3 at step 7 gives IMAGES_PATH/display3-7.png. A repeated call at
		// the same step overwrites that file.
		String file = Globals.IMAGES_PATH + "/" + name + this.getExperimentID() + "-" + currentStep + ".png";
		DataOutputStream os = null;
		try {
			os = new DataOutputStream(new FileOutputStream(file));
			takeSnapshot(img, os);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		} finally {
			// Closing happens in finally, so the stream is released even when writing fails. A
			// close error is only printed.
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		return new Display2D(file);
	}

	/**
	 * Write the given buffered image to the specified stream as PNG.
	 *
	 * @param img
	 *            The image to write.
	 * @param os
	 *            An output stream.
	 */
	public void takeSnapshot(BufferedImage img, DataOutputStream os) {
		try {
			ImageIO.write(img, "png", os);
		} catch (IOException ex) {
			throw new RuntimeException(ex);
		}
	}

	@Override
	public DataType getVariableTypeWithName(String name) {
		if (name.equals("display")) {
			return DataType.DISPLAY2D;
		} else {
			Object methodResult = null;
			try {
				methodResult = model.report(name);
			} catch (CompilerException e) {
				e.printStackTrace();
			} catch (LogoException e) {
				e.printStackTrace();
			}
			// Null means the reporter failed or produced no value.
			if (methodResult == null) {
				return DataType.UNDEFINED;
			}
			Class type = methodResult.getClass();
			// Types are matched by exact runtime class, so any class not listed here falls through
			// to UNDEFINED.
			if (type.equals(Integer.class) || type.equals(Long.class) || type.equals(int.class)) {
				return DataType.INT;
			} else {
				if (type.equals(Float.class) || type.equals(Double.class)) {
					return DataType.FLOAT;
				} else {
					if (type.equals(Boolean.class)) {
						return DataType.BOOLEAN;
					} else {
						if (type.equals(String.class)) {
							return DataType.STRING;
						} else {
							return DataType.UNDEFINED;
						}
					}
				}
			}
		}

	}
}
