/*
 * Unlike the library's client, which joins over HTTP and relays through a WebSocket room server,
 * this stub works only with the in-process LocalServer and passes every message through
 * CallHandlers on one executor. When another server is in use, joining ends in onChannelError.
 */
package org.appspot.apprtc;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;
import org.webrtc.StatsReport;
import org.welnovel.localserver.CallHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;

/**
 * Stand-in for the call library's WebSocket signalling client: the room server is the in-process
 * server replacement's call rooms ({@link CallHandlers}), which relay what one member sends to the
 * other. The first to join makes the offer and registers at once; the other registers when the
 * call tells it to, and then gets what was kept for him. Events come on the client's own thread.
 */
public class WebSocketRTCClient implements AppRTCClient {

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final SignalingEvents events;
    private ServerState state;
    private String roomId;
    private String clientId;

    public WebSocketRTCClient(SignalingEvents events) {
        this.events = events;
    }

    @Override
    public void connectToRoom(RoomConnectionParameters params) {
        executor.execute(() -> {
            if (!(ConnectionsManager.getServer() instanceof LocalServer) || params.roomId == null) {
                events.onChannelError("No room server");
                return;
            }
            state = ((LocalServer) ConnectionsManager.getServer()).state();
            roomId = params.roomId;
            clientId = params.clientId;
            boolean initiator = CallHandlers.join(state, roomId, clientId, message -> executor.execute(() -> receive(message)));
            if (initiator) {
                CallHandlers.registerMember(state, roomId, clientId);
            }
            events.onConnectedToRoom(new SignalingParameters(clientId, initiator, null));
        });
    }

    @Override
    public void register() {
        executor.execute(() -> {
            if (state != null) {
                CallHandlers.registerMember(state, roomId, clientId);
            }
        });
    }

    private void send(JSONObject json) {
        executor.execute(() -> {
            if (state != null) {
                CallHandlers.send(state, roomId, clientId, json.toString());
            }
        });
    }

    private static JSONObject json(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (JSONException ignore) {
        }
        return json;
    }

    private void sendSdp(SessionDescription sdp) {
        JSONObject json = json(sdp.type.canonicalForm());
        try {
            json.put("sdp", sdp.description);
        } catch (JSONException ignore) {
        }
        send(json);
    }

    private static JSONObject candidate(IceCandidate c) throws JSONException {
        JSONObject json = json("candidate");
        json.put("label", c.sdpMLineIndex);
        json.put("id", c.sdpMid);
        json.put("candidate", c.sdp);
        return json;
    }

    @Override
    public void sendOfferSdp(SessionDescription offer) {
        sendSdp(offer);
    }

    @Override
    public void sendAnswerSdp(SessionDescription answer) {
        sendSdp(answer);
    }

    @Override
    public void sendLocalIceCandidate(IceCandidate candidate) {
        // Candidates always go through the room relay, whereas the library's initiator posts its
        // candidates to the room server over HTTP.
        try {
            send(candidate(candidate));
        } catch (JSONException ignore) {
        }
    }

    @Override
    public void sendLocalIceCandidateRemovals(IceCandidate[] candidates) {
        JSONObject json = json("remove-candidates");
        JSONArray list = new JSONArray();
        try {
            for (IceCandidate c : candidates) {
                list.put(candidate(c));
            }
            json.put("candidates", list);
        } catch (JSONException ignore) {
        }
        send(json);
    }

    /** An app message (camera on or off, switch to audio ...), handed to the other side as it is. */
    @Override
    public void i(String message) {
        executor.execute(() -> {
            if (state != null) {
                CallHandlers.send(state, roomId, clientId, message);
            }
        });
    }

    /** The statistics go to no one: the room server keeps none. */
    @Override
    public void k(StatsReport[] reports) {
    }

    @Override
    public void disconnectFromRoom() {
        send(json("bye"));
        executor.execute(() -> {
            if (state != null) {
                CallHandlers.leave(state, roomId, clientId);
                state = null;
            }
        });
        executor.shutdown();
    }

    private void receive(String message) {
        try {
            JSONObject json = new JSONObject(message);
            String type = json.optString("type");
            switch (type) {
                case "offer":
                case "answer":
                    events.onRemoteDescription(new SessionDescription(SessionDescription.Type.fromCanonicalForm(type), json.getString("sdp")));
                    break;
                case "candidate":
                    events.onRemoteIceCandidate(new IceCandidate(json.getString("id"), json.getInt("label"), json.getString("candidate")));
                    break;
                case "remove-candidates": {
                    JSONArray list = json.getJSONArray("candidates");
                    IceCandidate[] candidates = new IceCandidate[list.length()];
                    for (int n = 0; n < list.length(); n++) {
                        JSONObject c = list.getJSONObject(n);
                        candidates[n] = new IceCandidate(c.getString("id"), c.getInt("label"), c.getString("candidate"));
                    }
                    events.onRemoteIceCandidatesRemoved(candidates);
                    break;
                }
                case "bye":
                    events.onChannelClose();
                    break;
                // Types other than the ones above go to onMessage here, whereas the library
                // reports an unexpected message as an error.
                default:
                    events.onMessage(message);
            }
        } catch (JSONException e) {
            events.onChannelError(e.getMessage());
        }
    }
}
