/*
 * Loads the input as an extended in-memory graph, derives a short name from the input's directory,
 * lets DependencyRemover edit the graph under that name, then writes the graph as RDF.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.utilities.FileUtilities;
import com.midadex.framework.utilities.StringUtilities;
import com.midadex.framework.vertex.Graph;
import com.midadex.framework.vertex.factory.VertexPersistence;
import com.midadex.patterns.circular.pattern.linear.DependencyRemover;

import org.apache.commons.lang3.StringUtils;

public class RemoveDependency implements IFrameworkGraphene {
   public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {
        Graph graph = source.loadAsGraph(VertexPersistence.EXTENDED_MEMORY_BASED_VERTEX);
	   // substringBeforeLast drops everything from the last slash on; with no slash it returns its
	   // input whole, so a path without directories keeps its own name. For example "a/b/prog"
	   // becomes "a/b".
	   String fileName = StringUtils
			   .substringBeforeLast(FileUtilities.removeExtension(source.getRelativePath()), "/");
	   // Only a name that still holds a slash is cut again, to the part after its last slash, so
	   // "a/b" becomes "b".
	   if (fileName.contains("/")) {
		   fileName = StringUtilities.substringAfterLast(fileName, "/");
	   }
	   DependencyRemover dependencyRemover = new DependencyRemover(graph, fileName);
	   dependencyRemover.remove();
        // Written after remove() so the output reflects the removed dependencies.
        graph.toRDF(target.getPrintWriter());

        return new TaskStatus();
    }

}
