/*
 * Reads /proc/cpuinfo in two separate ways. An instance copies the whole file into one string when
 * it is built. The static hasCompatibleCPU checks whether an app's native library can run on the
 * device: it reads the library's ELF header through ElfRead, seeds CPU flags from the build ABIs
 * in TSystem, refines them by scanning cpuinfo lines for substrings, and then rejects mismatches.
 * Its outcome goes into two static fields that all callers share: errorMsg, returned by
 * getErrorMsg, and machineSpecs, which getMachineSpecs returns and which stays null until a check
 * passes for a library that could be read.
 */
package com.android.jtsysex.system;

import android.content.Context;

import com.android.jtsysex.util.ElfRead;
import com.android.jtsysex.util.TSysFileRead;

import java.util.Locale;

public class TCPU {
	public static final String m_file = "/proc/cpuinfo";
	/**
	 * The field initializer runs before the constructor body, so the reader exists before Open is
	 * called.
	 */
	private TSysFileRead m_read = new TSysFileRead(m_file);
	/**
	 * Stays null if the file cannot be opened or yields no lines.
	 */
	private String m_cpuInfo;

	/**
	 * Filled only at the end of a hasCompatibleCPU call that passes every check, and replaced by
	 * each later pass.
	 */
	public static class MachineSpecs {
		public boolean hasArmV6;
		public boolean hasArmV7;
		public boolean hasFpu;
		public boolean hasNeon;
		public boolean hasMips;
		public boolean hasX86;
		public float bogoMIPS;
		public int processors;
	}

	/**
	 * Static and shared: it holds the reason from the most recent rejection, or null after a pass,
	 * and a call that finds no readable library leaves it unchanged.
	 */
	private static String errorMsg;
	private static MachineSpecs machineSpecs = null;

	public TCPU() {
		if (m_read.Open()) {
			parser();
			m_read.Close();
		}
	}

	public static String getErrorMsg() {
		return (errorMsg);
	}

	/**
	 * szLib is looked up under the app's data directory in "lib/". If ElfRead returns null, the
	 * method returns true early, so neither errorMsg nor machineSpecs is updated.
	 */
	public static boolean hasCompatibleCPU(Context context, String szLib) {
		ElfRead.ElfData elf = ElfRead.readLib(context.getApplicationInfo().dataDir + "/"
				+ "lib/" + szLib);
		if (elf == null)
			return true;

		String buildTarget = TSystem.getCPU_ABI();
		String buildTargetAbi2 = TSystem.getCPU_ABI2();
		boolean hasFpu = false;
		boolean hasArmV6 = false;
		boolean hasArmV7 = false;
		boolean hasMips = false;
		boolean hasX86 = false;
		int processors = 0;
		// -1 means no value has been parsed yet, and the parse block at the bottom of the loop
		// tests for it.
		float bogoMIPS = -1.0f;
		boolean hasNeon = false;
		// An x86 primary ABI skips the ARM seeding entirely, so the ARM flags can then only come
		// from cpuinfo text.
		if (buildTarget.equals("x86")) {
			hasX86 = true;
		} else {
			if (buildTarget.equals("armeabi-v7a") || buildTargetAbi2.equals("armeabi-v7a")) {
				hasArmV7 = true;
				// Armv7 is backward compatible with the Armv6 ISA.
				hasArmV6 = true;
			} else if (buildTarget.equals("armeabi") || buildTargetAbi2.equals("armeabi")) {
				hasArmV6 = true;
			}
		}

		TSysFileRead read = new TSysFileRead(m_file);
        if (read.Open()) {
            while (true) {
                String line = read.readline();
                if (line == null)
                    break;
                // For example, a line "Processor : ARMv7 Processor rev 0 (v7l)" sets both ARM
                // flags, because ARMv7 implies ARMv6.
                if ( !hasArmV7 ) {
                    if (line.contains("ARMv7")) {
                        hasArmV7 = true;
                        hasArmV6 = true;
                    }
                }

                if ( !hasArmV7 && !hasArmV6 ) {
                    if (line.contains("ARMv6")) {
                        hasArmV6 = true;
                    }
                }

                // These are case-sensitive substring tests: a "clflush size" line marks x86 and a
                // "microsecond timers" line marks MIPS.
                if (line.contains("clflush size")) {
                    hasX86 = true;
                }

                if (line.contains("microsecond timers")) {
                    hasMips = true;
                }

                if ( !hasNeon ) {
                    if (line.contains("neon")) {
                        hasNeon = true;
                    }
                }

                if ( !hasFpu ) {
                    if (line.contains("vfp")) {
                        hasFpu = true;
                    }
                }

                // Each line beginning with "processor" counts as one core entry.
                if (line.startsWith("processor")) {
                    processors++;
                }

                // For example, "BogoMIPS : 38.40" matches once lowercased, splits on ":" into "
                // 38.40", and trims to 38.4. An unparseable value leaves -1, so a later bogomips
                // line is tried.
                if ( bogoMIPS < 0 ) {
                    if ( line.toLowerCase(Locale.ENGLISH).contains("bogomips") ) {
                        String parts[] = line.split(":");
                        bogoMIPS = -1.0f;
                        try {
                            bogoMIPS = Float.parseFloat(parts[1].trim());
                        }
                        catch (NumberFormatException e) {
                            // Ignore
                        }
                    }
                }
            }

            read.Close();
        }

		// A file with no processor lines, or one that cannot be opened, still reports one
		// processor.
		if (processors == 0)
			processors = 1;

		// The e_machine values 3, 40 and 8 are the ELF machine codes for x86, ARM and MIPS, which
		// is how the messages pair them. The first matching branch wins.
		if (elf.e_machine == 3 && !hasX86) {
			errorMsg = "x86 build on non-x86 device";
			return (false);
		}
		else if ((elf.e_machine == 40 && hasX86)) {
			errorMsg = "ARM build on x86 device";
			return (false);
		}
		else if ((elf.e_machine == 8 && !hasMips)) {
			errorMsg = "MIPS build on non-MIPS device";
			return (false);
		}
		else if ((elf.e_machine == 40 && hasMips)) {
			errorMsg = "ARM build on MIPS device";
			return (false);
		}
		else if (elf.e_machine == 40 && elf.att_arch.startsWith("v7") && !hasArmV7) {
            errorMsg = "ARMv7 build on non-ARMv7 device";
            return (false);
		}

        // An ARM library built for 'v6' needs an ARMv6 device, and an
        // FPU-enabled build needs a device with VFP support.
		if ((elf.e_machine == 40)) {
			if (elf.att_arch.startsWith("v6") && !hasArmV6) {
				errorMsg = "ARMv6 build on non-ARMv6 device";
				return (false);
			}
			if (elf.att_fpu && !hasFpu) {
				errorMsg = "FPU-enabled build on non-FPU device";
				return (false);
			}
		}
		// Reached only when every check passes, and it clears any message left by an earlier call.
		errorMsg = null;

		machineSpecs = new MachineSpecs();
		machineSpecs.hasArmV6 = hasArmV6;
		machineSpecs.hasArmV7 = hasArmV7;
		machineSpecs.hasFpu = hasFpu;
		machineSpecs.hasMips = hasMips;
		machineSpecs.hasNeon = hasNeon;
		machineSpecs.hasX86 = hasX86;
		machineSpecs.bogoMIPS = bogoMIPS;
		machineSpecs.processors = processors;

		return (true);
	}

	public static MachineSpecs getMachineSpecs() {
		return (machineSpecs);
	}

	public void parser() {
		while (true) {
			String line = m_read.readline();
			if (line == null)
				break;
			// Each line is appended with a "\n", and the first append starts from "" instead of
			// null.
			m_cpuInfo = (m_cpuInfo == null ? "" : m_cpuInfo) + line + "\n";
		}
	}

	public String getCpuInfo() {
		return this.m_cpuInfo;
	}
}
