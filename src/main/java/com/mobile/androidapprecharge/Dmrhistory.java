/*
 * An activity with no members of its own; it behaves exactly as AppCompatActivity does.
 */
package com.mobile.androidapprecharge;

import androidx.appcompat.app.AppCompatActivity;

public class Dmrhistory extends AppCompatActivity {
}
