/*
 * Loads the NetLogo model named by the first argument as experiment 1, runs setup, applies each
 * NAME=VALUE argument, advances the number of steps given by the second argument, then prints the
 * name, type and value of each bare NAME before freeing the simulator. Values are set after setup
 * but before any step.
 */
import lorvofen.pams3.adapter.common.Display2D;
import lorvofen.pams3.common.DataType;
import lorvofen.pams3.driver.common.ISimulator;
import lorvofen.pams3.driver.netlogo.Netlogo;

/**
 * 
 * Drives a model as PAMS does: RunModel FILE STEPS [NAME=VALUE | NAME]...
 *
 */
public class RunModel {

	public static void main(String[] args) {
		ISimulator simulator = new Netlogo();
		simulator.load(args[0], 1);
		simulator.setup();
		for (int i = 2; i < args.length; i++) {
			String[] pair = args[i].split("=", 2);
			if (pair.length == 2) {
				DataType type = simulator.getVariableTypeWithName(pair[0]);
				// A FLOAT variable gets a Double and a BOOLEAN a Boolean; any other type,
				// UNDEFINED included, gets the raw text, which keeps everything after the first
				// "=".
				simulator.setVariableWithName(pair[0], type == DataType.FLOAT ? Double.valueOf(pair[1])
						: type == DataType.BOOLEAN ? Boolean.valueOf(pair[1]) : pair[1]);
			}
		}
		for (int step = 1; step <= Integer.parseInt(args[1]); step++) {
			simulator.nextStep(step);
		}
		for (int i = 2; i < args.length; i++) {
			String name = args[i];
			if (name.contains("=")) {
				continue;
			} else if (simulator.containVariableWithName(name)) {
				Object value = simulator.getVariableWithName(name);
				if (value instanceof Display2D) {
					value = ((Display2D) value).getFile();
				}
				System.out.println(name + " " + simulator.getVariableTypeWithName(name) + " " + value);
			} else {
				System.out.println("The model has no variable " + name);
			}
		}
		simulator.free();
	}
}
