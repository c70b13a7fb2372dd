package shareit.sharekar.midrop.easyshare.copydata;

import androidx.appcompat.app.AppCompatActivity;

/** The screen whose storage-permission dialogs app.ui.dialog's listeners answer. */
public class FTPServer extends AppCompatActivity {
    /** Set until the user has answered the first permission dialog. */
    public boolean justStarted = true;
}
