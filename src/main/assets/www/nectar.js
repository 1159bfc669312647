// Page side of CordovaView: events from React arrive through nectar.event.fire (injected, or on the
// _CordovaBridge "eventbridge" channel), and go back to React through window.cordovabridge.sendEvent.
(function () {
    var listeners = {};

    function fire(type, data) {
        (listeners[type] || []).concat(listeners['*'] || []).forEach(function (listener) {
            listener(type, data);
        });
    }

    window.nectar = {
        event: {
            on: function (type, listener) {
                (listeners[type] = listeners[type] || []).push(listener);
            },
            fire: fire,
            send: function (type, data) {
                window.cordovabridge.sendEvent(type, data);
            }
        }
    };

    document.addEventListener('deviceready', function () {
        cordova.exec(function (event) {
            fire(event.type, event.data);
        }, null, '_CordovaBridge', 'eventbridge', []);
    }, false);
})();
