/*
 * Holds one variable of the single-assignment form: a base name, its container and container type,
 * and a version counter that StateContainer raises through incrementStateVariable each time a
 * known name is added again.
 */
package com.midadex.patterns.circular.ssa;

import com.midadex.framework.log.CoreLogger;
import com.midadex.patterns.circular.enumerations.ContainerType;

import java.util.Vector;

public class StateVariable {
	
	private int _version = 0;
	private final String _name;
	private final String _container;
	private final ContainerType _containerType;

	public StateVariable( String varName, String containerName, ContainerType containerType) {
		String container = containerName;
		String name = varName;
		
		// Null or blank names and containers become "UNKNOWN", so getName never yields an empty
		// base.
		if ( varName == null || varName.trim().length() == 0 ) {
			name = "UNKNOWN";
		}
				
		if (container == null || container.trim().length() == 0  ) {
			container = "UNKNOWN";
		}
		_name = name;
		_container = container;
		_containerType = containerType;
		
		if ( name.length() == 0 ) {
			CoreLogger.error("StateVariable/Name may not have length of zero " );
		}
	}
	
	public void incrementStateVariable( ) {
		_version++;
	}
	
	public String getName() {
		return getName(_version);
	}

	private String getName( int version) {
		return _name + "{" + version + "}";
	}

	public Vector<String> getInstanceNames(){
		Vector<String> list = new Vector<String>();
		int version = 0;

		// Lists every version from zero up to the current one; after two increments of X this
		// gives X{0}, X{1}, X{2}.
		while (version <= _version) {
			list.add(getName(version));
			version++;
		}
		return list;
	}
	
	public String getContainer() {
		return _container;
	}

	public String getContainerType(){
		return _containerType.toString().toLowerCase();
	}
	
	public String getBaseName() {
		return _name;
	}
}
