package com.ralretix.bizlink;

import com.ralretix.bizlink.Models.TerminalModel;

import java.io.Serializable;

/**
 * Carries the terminals, with their alerts, through an Intent extra.
 */
public class TerminalAlertWrapper implements Serializable {

    private TerminalModel[] terminals;

    public TerminalAlertWrapper(TerminalModel[] terminals) {
        this.terminals = terminals;
    }

    public TerminalModel[] getTerminals() {
        return terminals;
    }
}
