package cydarex.util.template;

import netscape.util.Hashtable;

/**
 * This class represents the "meta-environment" associated with a particular
 * execution of the MetaHTML parser (the symbol table and any custom contexts).
 */
public class TemplateRuntimeContext {

    public TemplateRuntimeContext(SymbolTable st) {
        m_symbols = st;
    }

    public SymbolTable getSymbolTable() {
        return m_symbols;
    }

    public void addCustomContext(String name, Object ctx) {
        // Names are uppercased, so lookup is case-insensitive. Adding the same name again replaces
        // the earlier context.
        m_customContexts.put(name.toUpperCase(), ctx);
    }

    public Object getCustomContext(String name) {
        // Returns null for a name that was never added.
        return m_customContexts.get(name.toUpperCase());
    }

    // Instance of the top-level symbol table:
    private SymbolTable m_symbols;

    // Custom contexts:
    private Hashtable m_customContexts = new Hashtable();
}
