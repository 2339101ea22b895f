package com.yk.zph;

import com.yk.zph.server.ShopServer;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Starts the shop server once, before the app's classes load (they read its address), and keeps
 * the server's classes outside the sandbox, so tests and server share one instance.
 */
public class ShopTestRunner extends RobolectricTestRunner {

	public ShopTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
		ShopServer.startOnce();
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("com.yk.zph.server").doNotAcquirePackage("com.google.gson").build();
	}
}
