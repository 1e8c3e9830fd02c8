package com.midadex.patterns.circular.ssa;

import com.midadex.framework.log.CoreLogger;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.patterns.circular.enumerations.ContainerType;
import com.midadex.patterns.constants.SSANames;

import java.util.HashMap;
import java.util.Set;

/**
 * The <code>StateContainer</code> manages the mutable values that can occur during the 
 * progression of code execution, which represent the program's state.  During the
 * variable life cycle, it may receive multiple values before it is read.  
 * 
 * Whenever a known variable is assigned again, its version is incremented, 
 * thereby creating a chain of generational value bound variables.
 */

public class StateContainer implements SSANames {

	// A map of strings that refer to StateVariable objects
	HashMap<String, StateVariable> map = new HashMap<String, StateVariable>();
	private String _container = null;
	
	/**
	 * The first call for a name creates version 0, and each later call raises the version. In the
	 * name, -, *, @ and # become _, while $ and & become __. For example, "ws-a$b" becomes
	 * "WS_A__B".
	 */
	public StateVariable addStateVariable(String varName, String containerName) {
		varName = varName.toUpperCase();
		String container = containerName;
		String name = varName;
		
		ContainerType containerType = ContainerType.UNKNOWN;
		
		name = varName.replace("-", "_");
		name = name.replace("$","__");
		name = name.replace("&","__");
		name = name.replace("*", "_");
		name = name.replace("@", "_");
		name = name.replace("#", "_");
		// A dotted name takes the text before the dot as its container and is typed DATA_STORE.
		// This replaces containerName. For example, "REC.FLD" goes to container "REC".
		if ( name.contains(".")) {
			container = StringUtilities.substringBefore(name, ".");
			containerType = ContainerType.DATA_STORE;
		}
		
		if ( container != null ) {
			_container = container;
		}else
		{
			CoreLogger.error( "addStateVariable/attempt to change container from : " + _container + " to : " + container );
		}
	
		StateVariable stateVariable = map.get(name);
		if (stateVariable == null) {
			stateVariable = new StateVariable(name, container, containerType);
			map.put(name, stateVariable);
		}else {
			stateVariable.incrementStateVariable();
		}
		
		return stateVariable;
	}
	
	public StateVariable getStateVariable( String name) {
		StateVariable result = null;
		// Constant names are never stored. Each lookup returns a new version-0 variable, even for
		// the same name.
		if ( name.startsWith("__CONSTANT__")) {
			result = new StateVariable(name,"__CONSTANT__", ContainerType.CONSTANT);
		}
		else {
			// The name is rewritten as addStateVariable does. Returns null for an unknown name.
			result = map.get(name.toUpperCase().replace("-", "_").replace("$","__").replace("&","__").replace("*", "_").replace("@", "_").replace("#", "_"));
		}
		return result;
	}
	
	public Set<String>getStateVariables(){
		// This is the map's own key set, not a copy.
		return map.keySet();
	}
}
