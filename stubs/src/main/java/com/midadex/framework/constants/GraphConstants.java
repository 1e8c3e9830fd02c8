// Stand-in for the framework's GraphConstants: the forward and the inverse edge types.
package com.midadex.framework.constants;

import java.util.Arrays;

public interface GraphConstants
{
    OntProperty[] FORWARD_RELATIONS = Arrays.stream(OntProperty.values())
            .filter(OntProperty::isForwardEdge).toArray(OntProperty[]::new);
    OntProperty[] INVERSE_RELATIONS = Arrays.stream(OntProperty.values())
            .filter(p -> !p.isForwardEdge()).toArray(OntProperty[]::new);
}
