// Stand-in for the framework's OntClass: the vertex types, each with its display name.
package com.midadex.framework.constants;

public enum OntClass
{
    TRANSFERTARGET("TransferTarget"),
    TRANSFERPOINT("TransferPoint"),
    CLUSTER("Cluster"),
    COMPOUNDTYPE("CompoundType"),
    BUSINESSMEDIATOR("BusinessMediator"),
    BUSINESSINFORMATION("BusinessInformation"),
    MODULE("Module"),
    PROCESS("Process"),
    VARIABLE("Variable"),
    CONTAINER("Container"),
    COMPUTATIONALLOGIC("ComputationalLogic"),
    COMPUTATIONALDIRECTIVE("ComputationalDirective"),
    SERVICE("Service"),
    STEP("Step"),
    EVENT("Event"),
    CLASSIFIER("Classifier"),
    EXTERNALTRANSFERTARGET("ExternalTransferTarget");

    private final String _displayName;

    OntClass(String displayName)
    {
        _displayName = displayName;
    }

    @Override
    public String toString()
    {
        return _displayName;
    }

    /** The class whose display name is given, or null. */
    public static OntClass fromDisplayName(String displayName)
    {
        for (OntClass ontClass : values())
        {
            if (ontClass._displayName.equals(displayName))
            {
                return ontClass;
            }
        }
        return null;
    }
}
