/*
 * Three container kinds whose toString returns lowercase, hyphenated labels such as "data-store"
 * in place of the constant names.
 */
package com.midadex.patterns.circular.enumerations;

public enum ContainerType
{
    UNKNOWN
    {
        @Override
        public String toString()
        {
            return "unknown";
        }
    },
    DATA_STORE
    {
        @Override
        public String toString()
        {
            return "data-store";
        }
    },
    CONSTANT
    {
        @Override
        public String toString()
        {
            return "constant";
        }
    };
}
