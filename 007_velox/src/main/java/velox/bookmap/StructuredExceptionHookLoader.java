/*
 * Loads the structured exception hook's native libraries at most once and owns the queue that
 * exception tasks pass through. Class initialization starts one TaskQueueWorker thread. submit
 * adds a task under the queue's lock and notifies that worker, which starts each task on a new
 * thread.
 */
package velox.bookmap;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

import velox.common.Utils;

public final class StructuredExceptionHookLoader {
	private static boolean loaded = false;

	public static void load() {
		String arch;
		boolean debug;
		String jarPath;
		if(!loaded) {
			// Set before loading, so a failed load is not retried.
			loaded = true;

			arch = "x86".equals(System.getProperty("os.arch"))?"x86":"x64";
			 debug = System.getProperty("debug") != null;
			// The jar directory is found through NativeLibraries.class, and paths are jarPath +
			// lib/<arch>/name. For example, x64 without debug ends in
			// lib/x64/StructuredExceptionHook.dll.
			jarPath = Utils.getJarDirectory(NativeLibraries.class);
			if(debug) {
				System.load((new File(jarPath + "lib/" + arch + "/msvcr120d.dll")).getAbsolutePath());
				System.load((new File(jarPath + "lib/" + arch + "/msvcp120d.dll")).getAbsolutePath());
			} else {
				System.load((new File(jarPath + "lib/" + arch + "/msvcr120.dll")).getAbsolutePath());
				System.load((new File(jarPath + "lib/" + arch + "/msvcp120.dll")).getAbsolutePath());
			}

			String fileName = "StructuredExceptionHook" + (debug?"_d":"") + ".dll";
			Logger2.info("Loading StructuredExceptionHook file: " + fileName);
			System.load((new File(jarPath + "lib/" + arch + "/" + fileName)).getAbsolutePath());
		}
	}
	
	static Queue<Runnable> taskQueue = new LinkedList<Runnable>();
	static {
		new Thread(new TaskQueueWorker(), "StructuredExceptionHookHelper executor").start();
	}
	
	public static void submit(Runnable r) {
		synchronized(taskQueue) {
			taskQueue.add(r);
			// Wakes the worker if it is waiting on an empty queue.
			taskQueue.notify();
		}
	}
}
