package shareit.sharekar.midrop.easyshare.copydata;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import shareit.sharekar.midrop.easyshare.copydata.invite.MainInvite;

/**
 * The launcher screen, and where MainActivity and ConnectionManager go back to. Send, receive and
 * history open MainActivity, which starts a new HomeActivity when it is left, so this one closes;
 * the PC and invite screens come back here.
 */
public final class HomeActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.home_send).setOnClickListener(v -> openMain(new Intent(this, MainActivity.class)));
        findViewById(R.id.home_receive).setOnClickListener(v -> openMain(new Intent(this, MainActivity.class).putExtra("fromHome", true)));
        findViewById(R.id.home_history).setOnClickListener(v -> openMain(new Intent(this, MainActivity.class).putExtra("showHistory", true)));
        findViewById(R.id.home_pc).setOnClickListener(v -> startActivity(new Intent(this, WebShare.class)));
        findViewById(R.id.home_invite).setOnClickListener(v -> startActivity(new Intent(this, MainInvite.class)));
    }

    private void openMain(Intent intent) {
        startActivity(intent);
        finish();
    }
}
