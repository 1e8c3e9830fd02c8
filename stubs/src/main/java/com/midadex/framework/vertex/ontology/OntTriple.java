// Stand-in for the framework's OntTriple: a (source class, edge type, target class) pattern.
package com.midadex.framework.vertex.ontology;

import com.midadex.framework.constants.OntClass;
import com.midadex.framework.constants.OntProperty;

public record OntTriple(OntClass source, OntProperty property, OntClass target)
{
}
