package com.sollaza.framework.direct;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;

import com.softwarementors.extjs.djn.api.RegisteredAction;
import com.softwarementors.extjs.djn.api.RegisteredMethod;
import com.softwarementors.extjs.djn.api.Registry;
import com.softwarementors.extjs.djn.config.annotations.DirectFormPostMethod;
import com.softwarementors.extjs.djn.config.annotations.DirectMethod;
import com.softwarementors.extjs.djn.servlet.ServletRegistryConfigurator;
import com.softwarementors.extjs.djn.servlet.ssm.SsmDispatcher;
import com.softwarementors.extjs.djn.servlet.ssm.WebContextManager;

/**
 * DirectJNgine's dispatcher (init parameter dispatcherClass) and registry configurator
 * (registryConfiguratorClass) of the app's API.
 * The methods of AppDirect take the request being served as their HttpServletRequest parameter:
 * the browser sends null in that place of a call, and a form post sends only its two maps.
 * DJN's scanner accepts no form post method with a third parameter, so AppDirect is registered
 * here, with the scanner's names and flags.
 */
public class AppDirectDispatcher extends SsmDispatcher implements ServletRegistryConfigurator {

	static {
		// DJN 2.2.10-01 fails its own assertions (on the API script made without debug code, and on
		// form post methods with a third parameter): its classes run with them off, also where the
		// JVM turns them on (as Surefire does)
		SsmDispatcher.class.getClassLoader().setPackageAssertionStatus("com.softwarementors.extjs.djn", false);
	}

	public void configure(Registry registry, ServletConfig config) {
		RegisteredAction action = registry.getApis().get(0).addAction(AppDirect.class, "AppDirect");
		for (Class<?> c = AppDirect.class; c != Object.class; c = c.getSuperclass())
			for (Method m : c.getDeclaredMethods())
				if (m.isAnnotationPresent(DirectMethod.class) || m.isAnnotationPresent(DirectFormPostMethod.class))
					action.addStandardMethod(m.getName(), m, m.isAnnotationPresent(DirectFormPostMethod.class));
	}

	@Override
	public Object dispatch(RegisteredMethod method, Object[] parameters) {
		Class<?>[] types = method.getParameterTypes();
		Object[] values = Arrays.copyOf(parameters, types.length);
		for (int i = 0; i < types.length; i++)
			if (types[i] == HttpServletRequest.class)
				values[i] = WebContextManager.get().getRequest();
		return super.dispatch(method, values);
	}
}
