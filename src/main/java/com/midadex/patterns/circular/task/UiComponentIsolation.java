/*
 * Parses the input stream as an AST document and has IsolateUiComponents isolate UI components
 * from it, ignoring the names from UtilityFunctions, writing three RDF files per input under
 * start, end and start-clustered.
 */
package com.midadex.patterns.circular.task;

import com.midadex.framework.TaskStatus;
import com.midadex.framework.adapter.IEnvironment;
import com.midadex.framework.ast.ASTDocument;
import com.midadex.framework.core.IAdapterInput;
import com.midadex.framework.core.IAdapterOutput;
import com.midadex.framework.core.IFrameworkGraphene;
import com.midadex.framework.vertex.support.VertexTask;
import com.midadex.patterns.circular.pattern.IsolateUiComponents;

import java.io.PrintWriter;
import java.util.Set;

public class UiComponentIsolation extends VertexTask implements IFrameworkGraphene {


    public TaskStatus execute(IAdapterInput source, IAdapterOutput target, IEnvironment parm) throws Exception {

        // The shared lowercase name set from UtilityFunctions, handed to the isolation along with
        // the document and file name.
        Set<String> list = UtilityFunctions.getUtilityFunctionList();
        IsolateUiComponents isolateUiComponents = new IsolateUiComponents(new ASTDocument(source.getStream()), source.getFileName(),list);
        // Each output name is the source file name plus ".rdf" under its own folder, so for input
        // "x" the files are start/x.rdf, end/x.rdf and start-clustered/x.rdf.
        PrintWriter outStart = target.getPrintWriter("start/" + source.getFileName() + ".rdf");
        PrintWriter outEnd = target.getPrintWriter("end/" + source.getFileName() + ".rdf");
        // The third writer goes to start-clustered although its variable is named for the end, and
        // it is passed as the last argument of isolate.
        PrintWriter outEndOrig = target.getPrintWriter("start-clustered/" + source.getFileName() + ".rdf");
        isolateUiComponents.isolate(outStart, outEnd, outEndOrig);
        return new TaskStatus();

    }

}
