package com.ralretix.bizlink;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Vector;

/**
 * Base screen of the messages list; holds the messages it shows.
 */
public class MessagesMain extends AppCompatActivity {

    protected Vector<MessagesInfo> messages;
}
