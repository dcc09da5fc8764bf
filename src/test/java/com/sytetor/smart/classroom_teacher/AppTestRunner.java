/*
 * Turns on content provider installation in each test's environment by reflection, then hands over
 * to Robolectric's normal per-test setup.
 */
package com.sytetor.smart.classroom_teacher;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Method;

/**
 * Creates the manifest's content providers (Picasso's) before Application.onCreate, as a device does;
 * Robolectric 4.18.1 leaves that switch off.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        // setInstallContentProviders is looked up by name, so if the environment lacks it,
        // NoSuchMethodException fails the test.
        Object env = ((AndroidSandbox) sandbox).getTestEnvironment();
        env.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(env, true);
        // Set before super.beforeTest, so the setting is in place when the superclass prepares the
        // application.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
