/*
 * Serves GET on "/native/std/signpad". It launches the injected Component with a fixed parameter
 * string and relays the Component's result as a 200 when it calls back. handleGet returns true at
 * once to mark the GET handled, and the reply is sent only from onResult.
 */
package com.midero.iris.signpad;

import com.midero.iris.component.Callback;
import com.midero.iris.component.Component;
import com.midero.iris.component.Parameter;
import com.midero.iris.modules.Module;
import com.midero.iris.modules.Request;
import com.midero.iris.modules.ResponseSender;

public class SignPad extends Module {
	private final Component component;
	
	public SignPad(Component component) {
		super("/std/signpad");
		
		this.component = component;
	}

	@Override
	protected boolean handleGet(final Request request) {
		Parameter parameter = new Parameter();

		parameter.callback = new Callback() {
			@Override
			public void onResult(String result) {
				try {
					ResponseSender.OK(request, result);
				} catch (Exception e) {
					e.printStackTrace();
					// If sending the 200 throws, for example from the request's callback, the
					// request is answered 400 instead.
					ResponseSender.BAD_REQUEST(request);
				}
			}
		};

		parameter.parameters = "ya";
		component.launch(parameter);

		return true;
	}
}
